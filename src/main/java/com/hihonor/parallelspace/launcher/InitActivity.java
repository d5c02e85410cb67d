/*
 * Routes each launch into the parallel space. It checks, in a fixed order, the root state, the
 * current user, child mode, whether the space exists, the keyguard lock and several intent extras.
 * Depending on the result it forwards through ActivityLauncher, finishes, or shows a blocking
 * dialog held in the inherited childModeDialog field. In multi-window mode a card layout with a
 * wallpaper background is laid behind that dialog. A receiver that lives from onResume to onPause
 * records whether home or recents closed system dialogs, and onStop reads that flag with keepAlive
 * to decide whether to finish and remove the task.
 */
package com.hihonor.parallelspace.launcher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwcardview.widget.HnListCardLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

import parallel.ActionCallback;
import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.DelayedActionRunnable;
import parallel.DialogClickListener;
import parallel.DismissListener;
import parallel.GlobalContext;
import parallel.GravityCenterConsumer;
import parallel.InitActivityClickListener;
import parallel.LauncherManager;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SpaceUtils;
import parallel.WallpaperCache;
import parallel.WallpaperCacheUpdater;

/**
 * Implements ActionCallback so outside code can call execute and onChildModeDismissed on this
 * activity.
 */
public class InitActivity extends RingBaseActivity implements ActionCallback {

    public static final int DEFAULT_STATE = 0;

    private static final String TAG = "InitActivity-1";

    /**
     * Bound to the main looper, so runnables posted from execute run on the UI thread whatever
     * thread calls execute.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read in onStop: while this is false, any stop that is not held back by the double-desktop
     * case finishes the activity.
     */
    public boolean keepAlive = false;
    /**
     * Written by HomeKeyReceiver on every close-system-dialogs broadcast and read in onStop to
     * tell a home or recents exit from other stops.
     */
    public boolean homeKeyPressed = false;
    /**
     * Non-null exactly while registered, between onResume and onPause, so each registration is
     * matched by one unregister.
     */
    public HomeKeyReceiver homeKeyReceiver;
    /**
     * Non-null only while the multi-window card overlay is attached; onConfigurationChanged,
     * onStop and execute branch on it.
     */
    public HnListCardLayout cardLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "[ParallelPerformance]onCreate");

        // Each branch below returns, so the first condition that matches decides the route; the
        // root check comes first, so a rooted device reaches no launch path.
        if (ApplicationUtil.isRoot()) {
            LogUtils.warn(TAG, "Root check failed.");
            setupCardLayout();
            dismissDialog();
            // The old dialog is dismissed first so childModeDialog holds at most one;
            // setCancelable(false) leaves only the button and BackKeyListener as ways to close it.
            childModeDialog = new AlertDialog.Builder(this).setMessage(R.string.alert_message_enter_when_root).setPositiveButton(R.string.setting_migrate_finish_know_button, new DialogClickListener(this, 0)).setOnDismissListener(new DismissListener(this, 0)).setOnKeyListener(new BackKeyListener(this)).setCancelable(false).create();
            Optional.ofNullable(childModeDialog.getWindow()).ifPresent(new GravityCenterConsumer(3));
            childModeDialog.show();
            return;
        }

        // Any user other than 0 has its task removed at once, with no UI and no report events.
        if (UserHandleEx.myUserId() != 0) {
            LogUtils.warn(TAG, "Not main space.");
            removeSelfAndExit();
            return;
        }

        if (SettingsDbUtil.getChildModeStatus(this)) {
            // The card layout is set up before the dialog so that, in multi-window, the dialog has
            // its wallpaper backdrop.
            setupCardLayout();
            showChildModeDialog();
            return;
        }

        // This is empty only when there is no intent; an intent without the extra yields null,
        // which is reported as it is.
        String fromActivity = getIntent() == null ? "" : getIntent().getStringExtra("fromActivity");
        ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType
                .TYPE_FROM_ACTIVITY, fromActivity);
        ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType
                .TYPE_NEED_REPORT, true);

        Intent intent = getIntent();
        boolean isEnterCreate = intent != null && intent.hasExtra("enterCreate") && intent.getBooleanExtra("enterCreate", false);
        // This hands straight to the parallel space launcher, copying only key_create_from, and
        // does not finish here; onStop finishes it later unless keepAlive is set.
        if (isEnterCreate) {
            Intent intent1 = new Intent();
            if (intent.hasExtra("key_create_from")) {
                intent1.putExtra("key_create_from", intent.getStringExtra("key_create_from"));
            }
            ActivityLauncher.startParallelSpaceLauncher(this, true, true, true, intent1);
            LogUtils.info(TAG, "Enter launcher guide activity");
            return;
        }

        // True when either the stored settings record or the actual space is missing, so one of
        // them alone is enough to send the user to setup.
        boolean needShowSetting = !SettingsDbUtil.isSpaceExist(this) ||
                !SpaceUtils.isParallelSpaceExist(this);
        intent = getIntent();
        // For example, with the space present in both checks but a spaceExist extra on the intent,
        // the settings guide is still opened.
        boolean isCreateFromFuncEntry = !needShowSetting && intent != null &&
                (intent.hasExtra("spaceExist") ||
                (intent.hasExtra("key_create_from") &&
                        !SpaceUtils.isParallelSpaceExist(this)));
        if (needShowSetting || isCreateFromFuncEntry) {
            LogUtils.info(TAG, "Enter setting guide activity");
            Intent intent2 = new Intent(this, ParallelSpaceSettingsGuideActivity.class);
            Intent intent3 = getIntent();
            if (intent3 != null && intent3.hasExtra("key_create_from")) {
                intent2.putExtra("key_create_from", intent3.getStringExtra("key_create_from"));
            }
            ActivityLauncher.launchActivity(this, intent2);
            finish();
            return;
        }

        // Entry is blocked only when all three hold: no secure keyguard (or no KeyguardManager),
        // no PIN set through AuthUtil, and not a demo build.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if ((keyguardManager == null || !keyguardManager.isKeyguardSecure()) &&
                !AuthUtil.isPinSet(this) && !ApplicationUtil.isDemoVersion()) {
            LogUtils.warn(TAG, "Need set keyguard password.");
            setupCardLayout();
            dismissDialog();
            // Unlike the root dialog, this one stays cancelable; the positive button goes to
            // InitActivityClickListener and the negative button to DialogClickListener.
            childModeDialog = new AlertDialog.Builder(this).setMessage(R.string.alert_message_set_keyguard).setPositiveButton(R.string.alert_positive_button_set_keyguard, new InitActivityClickListener(this)).setNegativeButton(R.string.text_cancel_dialog_settings, new DialogClickListener(this, 1)).setOnKeyListener(new BackKeyListener(this)).create();
            Optional.ofNullable(childModeDialog.getWindow()).ifPresent(new GravityCenterConsumer(4));
            childModeDialog.show();
            return;
        }

        boolean isLaunchFromLauncherSwipe = getIntent() != null &&
                getIntent().getBooleanExtra("launcherHomeSwipe", false);
        if (isLaunchFromLauncherSwipe) {
            LogUtils.info(TAG, "Enter intent from Launcher home gesture");
            Intent intent2 = new Intent();
            // The target component is named by its string class name within this package.
            intent2.setComponent(new ComponentName(this.getPackageName(), "com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity"));
            intent2.putExtra("fromActivity", fromActivity);
            ActivityLauncher.launchActivity(this, intent2);
            // Zero resources for both animations drop the switch animation on this hand-off.
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        // A startFrom of 0 or 1 counts as a double-launcher entry, and -1 means the extra is
        // absent; onStop checks the same two values.
        boolean isEnterDoubleLauncher = getIntent() != null && (getIntent().getIntExtra("startFrom", -1) == 1 || getIntent().getIntExtra("startFrom", -1) == 0);
        if (isEnterDoubleLauncher) {
            LogUtils.info(TAG, "Enter intent from double launcher");
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_setting", false);
            bundle.putBoolean("startNow", true);
            bundle.putBoolean("enterCreate", false);
            int windowMode = ActivityManagerEx.getActivityWindowMode(this);
            // The window mode is copied into the bundle only for this one value; for any other
            // mode the key is left out.
            if (windowMode == 102) {
                bundle.putInt("window_mode", windowMode);
            }
            ActivityLauncher.startLaunchActivity(this, null, bundle);
            finish();
            return;
        }

        intent = getIntent();
        if (intent != null && intent.hasExtra("fromActivity") && "fromSetting".equals(intent.getStringExtra("fromActivity"))) {
            LogUtils.info(TAG, "[ParallelPerformance]startLauncherActivity");
            // The settings entry does not call finish, so the activity stays until onStop.
            ActivityLauncher.startParallelSpaceLauncher(this, true, true, false, null);
            return;
        }

        // 意图移植
        intent = getIntent();
        if (intent != null && intent.hasExtra("fromActivity") && "fromTransferIntentActivity".equals(intent.getStringExtra("fromActivity"))) {
            LogUtils.info(TAG, "Enter isFromIntentTransfer");
            ActivityLauncher.startParallelSpaceLauncher(this, false, true, false, null);
            return;
        }

        // intent is reused as the optional extras intent for startLaunchActivity and stays null
        // unless smart-flow data is forwarded.
        intent = null;
        Intent intent3 = getIntent();
        if (intent3 != null) {
            int isFlagLaunchedFromHistory = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
            // An intent relaunched from recents replays its old extras, so smart-flow data is not
            // forwarded in that case.
            boolean flag = (intent3.getFlags() & isFlagLaunchedFromHistory) != 0;
            if (flag) {
                LogUtils.info(TAG, "Activity opened from history task, don't migrate.");
            } else {
                String sourceModule = intent3.getStringExtra("source_module");
                ArrayList<Parcelable> shortcutList = intent3.getParcelableArrayListExtra("intelligent_flow_data");
                // Both a matching source_module and a non-null list are needed; the list is then
                // read again from getIntent, which is the same intent.
                if ("intelligent_flow".equals(sourceModule) && shortcutList != null) {
                    intent = new Intent();
                    ArrayList<Parcelable> receiverData = getIntent().getParcelableArrayListExtra("intelligent_flow_data");
                    intent.putParcelableArrayListExtra("intelligent_flow_data", receiverData);
                    LogUtils.info(TAG, "smart flow event to launchActivity, data:" + receiverData);
                }
            }
        }

        // The same bundle is built as in the double-launcher branch, but this last path does not
        // finish; onStop does that unless keepAlive is set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_setting", false);
        bundle.putBoolean("startNow", true);
        bundle.putBoolean("enterCreate", false);
        int windowMode = ActivityManagerEx.getActivityWindowMode(this);
        if (windowMode == 102) {
            bundle.putInt("window_mode", windowMode);
        }
        LogUtils.info(TAG, "start launch activity now");
        ActivityLauncher.startLaunchActivity(this, intent, bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering multi-window adds the card layout once, and leaving it removes the card and
        // sets the translucent drawable back as the window background.
        if (SpaceUtils.isInMultiWindowMode(this)) {
            if (cardLayout == null) {
                setupCardLayout();
            }
        } else if (cardLayout != null) {
            FrameLayout contentLayout = findViewById(android.R.id.content);
            contentLayout.removeView(cardLayout);
            cardLayout = null;
            updateBackground(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Passing INJECT_EVENTS as the broadcast permission limits delivery to senders that
            // hold that permission.
            registerReceiver(
                homeKeyReceiver, intentFilter,
                Manifest.permission.INJECT_EVENTS,
                null, Context.RECEIVER_EXPORTED
            );
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The null check stops a second unregister, and clearing the field lets the next onResume
        // register again.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // For example, if a double-desktop launch (startFrom 1) is stopped while the card and
        // dialog are showing, and not by home or recents, the method returns early and keeps the
        // activity alive; after a home press it falls through and finishes.
        boolean intentEnterSpace = cardLayout != null && childModeDialog != null && childModeDialog.isShowing() && !homeKeyPressed;
        if (intentEnterSpace) {
            Intent intent = getIntent();
            if (intent != null) {
                int startFrom = intent.getIntExtra("startFrom", -1);
                if (startFrom == 1 || startFrom == 0) {
                    LogUtils.info(TAG, "Don't destroy for double desktop case.");
                    return;
                }
            }
        }

        LogUtils.info(TAG, "onStop and finish ");
        if (!keepAlive) {
            finish();
        }
        // finish alone leaves a showing dialog in place, so this step dismisses it and removes the
        // whole task.
        if (childModeDialog != null && childModeDialog.isShowing()) {
            LogUtils.info(TAG, "actionExitSpace");
            dismissDialog();
            removeSelfAndExit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult request code " + requestCode + "; result " + resultCode);

        // For request 1, only RESULT_OK keeps the activity; any other result finishes it.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                LogUtils.info(TAG, "onActivityResult finish" + resultCode);
                finish();
            }
            return;
        }

        // Only request codes 1 and 201 are handled; all other results are ignored.
        if (requestCode != 201) {
            return;
        }

        // A result of 0, the value of RESULT_CANCELED, removes the task; any other result opens
        // the parallel space launcher and finishes.
        if (resultCode == 0) {
            removeSelfAndExit();
        } else {
            LogUtils.info(TAG, "startParallelSpaceLauncher");
            ActivityLauncher.startParallelSpaceLauncher(this, false, true, false, null);
            finish();
        }
    }

    @Override
    public final void execute() {
        // The runnable is posted only while the card overlay exists, and it runs on the main
        // thread through handler.
        if (cardLayout != null) {
            handler.post(new DelayedActionRunnable(this, 6));
        }
    }

    @Override
    public final void onChildModeDismissed() {
        removeSelfAndExit();
    }

    /**
     * A dialog button on the entry screen closes the dialog and ends the entry, as its back key does.
     */
    @Override
    public void handleDialogClick() {
        dismissDialog();
        removeSelfAndExit();
    }

    private void handleExitDialogDismissed(DialogInterface dialogInterface) {
        removeSelfAndExit();
    }

    /**
     * This static bridge lets callers holding an instance reach the private dismissal handler.
     */
    public static void notifyExitDialogDismissed(InitActivity activity, DialogInterface dialogInterface) {
        activity.handleExitDialogDismissed(dialogInterface);
    }

    /**
     * Every exit path ends here, removing the whole task through LauncherManager instead of only
     * finishing this activity.
     */
    public final void removeSelfAndExit() {
        LogUtils.info(TAG, "actionExitActivity");
        LauncherManager.removeSelfTask(this);
    }

    public final void setupCardLayout() {
        // Outside multi-window this does nothing, so cardLayout stays null and no wallpaper
        // callback is registered.
        if (!SpaceUtils.isInMultiWindowMode(this)) {
            return;
        }

        WallpaperCache instance = WallpaperCache.getInstance();
        // This activity is registered for wallpaper callbacks, and a cache refresh is posted on
        // the cache's background handler before the current wallpaper is set as the window
        // background.
        instance.registerCallbacks(this);
        WallpaperCache instance2 = WallpaperCache.getInstance();
        WallpaperCache.backgroundHandler.post(new WallpaperCacheUpdater(instance2));
        updateBackground(true);

        // Match-parent in both directions, so the card covers the whole content frame.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        cardLayout = new HnListCardLayout(this);
        cardLayout.setLayoutParams(params);
        cardLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.launcher_card_background));
        FrameLayout contentLayout = findViewById(android.R.id.content);
        contentLayout.addView(cardLayout);
        // Blur is enabled on the card only when the device reports blur ability on.
        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
            new HnBlurSwitch(this, cardLayout, 107).setViewBlurEnable(true);
        }
    }

    /**
     * When z is true the cached wallpaper becomes the decor background; when it is false the
     * translucent drawable is used, although that drawable is loaded in both cases.
     */
    public final void updateBackground(boolean z) {
        Window window = getWindow();
        if (window == null) {
            LogUtils.info(TAG, "updateBackground window is null.");
            return;
        }

        Drawable drawable;
        Drawable contextDrawable = ContextCompat.getDrawable(this, R.drawable.magicui_hovered_translucent);
        if (z) {
            drawable = WallpaperCache.getInstance().getCurrentWallpaper(this);
        } else {
            drawable = contextDrawable;
        }

        View decorView = window.getDecorView();
        decorView.setBackground(drawable);
    }

    /**
     * Overwrites homeKeyPressed on every matching broadcast, so a later broadcast with another
     * reason sets it back to false.
     */
    public final class HomeKeyReceiver extends BroadcastReceiver {
        private HomeKeyReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(TAG, "HomeWatcher onReceive intent is null");
                return;
            }
            boolean isCloseActionExist = Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction());
            if (isCloseActionExist) {
                String reason = intent.getStringExtra("reason");
                LogUtils.info(TAG, "HomeWatcher reason is " + reason);
                // For example, the reasons "homekey" and "recentapps" both give true, while a null
                // or any other reason gives false.
                boolean isHomeKeyPressed = "homekey".equals(reason) || "recentapps".equals(reason);
                homeKeyPressed = isHomeKeyPressed;
            }
        }
    }

    /**
     * Holds the activity weakly so that the dialog's key listener does not keep a destroyed
     * activity reachable.
     */
    public static final class BackKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<InitActivity> activityRef;

        public BackKeyListener(InitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Back is consumed only while the dialog is showing; returning false otherwise leaves
            // the key to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && activityRef != null && activityRef.get() != null
                    && activityRef.get().childModeDialog != null && activityRef.get().childModeDialog.isShowing()) {
                final InitActivity activity = activityRef.get();
                if (activity.childModeDialog != null && activity.childModeDialog.isShowing()) {
                    LogUtils.info(TAG, "actionExitSpace");
                    activity.dismissDialog();
                    activity.removeSelfAndExit();
                }
                // Returning true consumes the back event, so the dialog's own cancel handling does
                // not run after the exit.
                return true;
            }
            return false;
        }
    }
}
