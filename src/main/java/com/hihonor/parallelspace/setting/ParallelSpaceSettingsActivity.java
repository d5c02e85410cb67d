/*
 * Runs the settings screen for the parallel space and the flow for closing it. onCreate builds the
 * card list and wires click handling. onResume and refreshSettings update the cards each time the
 * screen returns. Closing the space goes through an auth check and then a confirmation dialog, and
 * while it runs a "closed" panel replaces the settings container. MessageHandler on the main
 * looper drives that flow: 202 shows the dialog and starts the animation, 210 shows the progress
 * view, which arms a 400 timeout, and 209 delivers the result and cancels the timeout. onStop
 * hides the container when the screen was not opened from the launcher, and onResume or
 * onActivityResult restore it through mRestoreSettingsContainerWhenResume.
 */
package com.hihonor.parallelspace.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.SelfLifecycle;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.card.CardContainerAdapter;
import com.hihonor.parallelspace.setting.identify.LockTimeAndPwdActivity;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

import parallel.ActivityLauncher;
import parallel.AirplaneModeObserver;
import parallel.AnimationUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.AppSettingsCard;
import parallel.AuthCallback;
import parallel.BaseCardEntry;
import parallel.DelayedActionRunnable;
import parallel.DestroyProcessTask;
import parallel.DeviceCapability;
import parallel.EventReporter;
import parallel.HnPatternUtil;
import parallel.LauncherManager;
import parallel.LauncherSettingEntry;
import parallel.CommonUtils;
import parallel.LogUtils;
import parallel.NotificationSettingEntry;
import parallel.OfflineInputCard;
import parallel.PreventTrackingCard;
import parallel.SettingsCompletionListener;
import parallel.SettingsContentObserver;
import parallel.SettingsDialogClickListener;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SettingsResetTask;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SimCardManager;
import parallel.SimConfigObserver;
import parallel.SimManagementEntry;
import parallel.SimViewChangeObserver;
import parallel.SpaceSettingsDialogListener;
import parallel.SpaceUtils;

/**
 * Acts as its own click listener, routing every tappable row and button through onClick by view
 * id. It is also a one-shot global layout listener: refreshSettings and onConfigurationChanged add
 * it, and onGlobalLayout removes it after one pass.
 */
public class ParallelSpaceSettingsActivity extends ParallelSpaceSettingBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ParallelSpaceSettingsActivity-2";
    /**
     * Compared with the result code carried in msg.arg1 by showDestroyResult; any other value is
     * shown as a failure.
     */
    private static final int DESTROY_SUCCESS = 0;
    /**
     * onActivityResult sends results with this request code to showMigrateResultView.
     */
    private static final int REQUEST_CODE_COPY_SPACE = 201;
    public LinearLayout mSettingsViewContainer;
    public LinearLayout mClosedViewContainer;
    public HwTextView mTitleClosedText;
    public HwTextView mContentClosedText;
    public ImageView mImageClosedView;
    public TextureView mDestroyProcessTextureView;
    public HwButton mButtonClose;
    public HwButton mButtonKnow;
    public HwButton mButtonErrorClose;
    public HnListCardLayout mEnterHnListCardLayout;
    public HwTextView mEnterTextView;
    public HnListCardLayout mPrivacyListCardLayout;
    public HwTextView mPrivacyHwTextic;
    public HnListCardLayout mLockHnListCardLayout;
    public HnListCardLayout mAuthHnListCardLayout;
    public HnListCardLayout mPhoneCloneHnListCardLayout;
    public HwTextView mPhoneCloneDescriptionView;

    public HwRecyclerView mListRecyclerView;
    public CardContainerAdapter mMainCardAdapter;
    public AlertDialog mSpaceDeleteDialog;
    public HwButton mEnterSettingsButton;
    /**
     * onCreate replaces this list with the filtered card list, and refreshSettings hands the same
     * list to the adapter again.
     */
    public ArrayList<BaseCardEntry> mSettingCardEntries = new ArrayList<>();
    public HwColumnRelativeLayout mColumnRelativeLayout;
    public ImageView mAfterDestroyImage;
    /**
     * Set by onUserStateChanged when leaving has to wait because the window has focus or the
     * destroy animation is playing. showProgressView clears it.
     */
    public boolean mShouldFinishSettings = false;
    public AnimationUtil mDestroyAnimator;
    /**
     * onStop sets this after hiding the settings views; onResume (once auth is no longer needed)
     * or a non-cancelled onActivityResult shows them again and clears it.
     */
    public boolean mRestoreSettingsContainerWhenResume = false;

    /**
     * On demo builds onCreate greys out the text views with these ids; ids not found in the layout
     * are skipped.
     */
    public static final int[] DISPLAY_VIEW_IDS = {
        R.id.tv_enter_settings,
        R.id.bt_permission_manage_settings,
        R.id.tv_identify_settings,
    };
    /**
     * Bound to the main looper so each message runs on the UI thread, where the view switches in
     * this class happen. It is also passed to the animator and the SIM observers.
     */
    public final MessageHandler mMessageHandler = new MessageHandler(Looper.getMainLooper());

    // add for red circle prompt
    public SettingsContentObserver mRedCircleObserver;

    /**
     * These three observers are registered in onCreate with mMessageHandler and unregistered in
     * onDestroy; each unregister error is logged and ignored.
     */
    public SimConfigObserver mSimConfigChangeObserver;
    public SimViewChangeObserver mSimViewChangeObserver;
    public AirplaneModeObserver mAirplaneModeObserver;

    /**
     * handler
     *
     */
    public final class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            // Message codes not listed here fall through the switch and only reach
            // super.handleMessage.
            switch (msg.what) {
                case 400:
                    // destroy process timed out
                    handleSpaceTimeout();
                    break;
                case 203:
                    // obj is optional: true schedules the delayed runnable after 100 ms; null or
                    // false shows the progress view with its content text hidden.
                    Object isNeededLock = msg.obj;
                    if (isNeededLock != null && (boolean) isNeededLock) {
                        mMessageHandler.postDelayed(new DelayedActionRunnable(ParallelSpaceSettingsActivity.this,
                            14), 100L);
                    } else {
                        showProgressView(false);
                    }
                    break;
                case 209:
                    // destroy process finished, arg1 holds the result code
                    handleDestroyRsult(msg);
                    break;
                case 202:
                    // ask the user to confirm closing the space
                    destroyAfterConfirmation();
                    break;
                case 300:
                    LogUtils.error(TAG, "Errors happened in setting.");
                    break;
                // Sent by showMigrateResultView 800 ms after a successful migration, so the
                // success text shows briefly before the destroying view.
                case 210:
                    showProgressView(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs when message 400, posted by showProgressView with a 600000 ms (10 minute) delay, fires
     * before any destroy result has cancelled it. It reports the status, removes the setting tasks
     * and finishes.
     */
    private void handleSpaceTimeout() {
        LogUtils.info(TAG, "handleSpaceTimeout");
        showTimeoutToast();
        EventReporter.reportStatus(7, 6);
        LauncherManager.removeSettingTasks(this, isFromLauncher);
        finish();
    }

    /**
     * The pending timeout is removed before the result is shown, so a late 400 cannot finish the
     * activity while the result screen is up.
     */
    private void handleDestroyRsult(Message msg) {
        if (mMessageHandler.hasMessages(400)) {
            mMessageHandler.removeMessages(400);
        }
        showDestroyResult(msg.arg1);
    }

    /**
     * Builds the close-space confirmation dialog. The checkbox is handed to the positive-button
     * listener so its state is available when the user confirms. If the texture view exists, it
     * also starts the destroy animation behind the dialog, creating the AnimationUtil once and
     * reusing it until releaseDestroyAnimation clears it.
     */
    private void destroyAfterConfirmation() {
        View dialogView = (ScrollView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_dialog_destroy_space, null);
        HwCheckBox checkBox = (HwCheckBox) dialogView.findViewById(R.id.cb_close_space_settings);
        mSpaceDeleteDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_title_close_sapce_dialog_settings)
                .setView(dialogView)
                .setPositiveButton(getResources().getText(R.string.text_confirm_dialog_settings),
                        new SpaceSettingsDialogListener(this, checkBox))
                .setNegativeButton(getResources().getText(R.string.text_cancel_dialog_settings),
                        new SettingsDialogClickListener(this))
                .create();
        mSpaceDeleteDialog.show();
        // AlertDialog creates its buttons only when it is shown, so the button colours can be
        // applied only after show().
        TextView positiveButton = mSpaceDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.magic_functional_red));
        }
        TextView negativeButton = mSpaceDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.magic_dialog_alert_button_text));
        }
        if (mDestroyProcessTextureView != null) {
            if (mDestroyAnimator == null) {
                mDestroyAnimator = new AnimationUtil(this, mMessageHandler);
            }
            Uri uri = new Uri.Builder().scheme("android.resource").authority(getPackageName())
                    .appendPath(String.valueOf(R.raw.destroy_parallel_space_folded))
                    .build();
            mDestroyAnimator.currentUri = uri;
            mDestroyAnimator.textureView = mDestroyProcessTextureView;
            mDestroyAnimator.startPlayback(mDestroyProcessTextureView, new SettingsCompletionListener(this, uri));
            // start playing the destroy animation in the background
            if (uri == null) {
                LogUtils.warn("ProcessAnimTextListener", "play path is null.");
            } else {
                mDestroyAnimator.playVideo(uri);
            }
        }
    }

    /**
     * Maps the migration result extra to the closed panel. When the extra is missing, the default
     * -1 falls into the final branch, so it is shown and reported as failed with "1". A result of
     * 3 shows the progress view instead, 1 means the user cancelled (reported "2"), and 0 means
     * success.
     */
    private void showMigrateResultView(Intent data) {
        if (isViewsMissing() || data == null) {
            return;
        }
        int result = data.getIntExtra("key_migrate_result", -1);
        if (result == 3) {
            // 设置页面显示正在销毁状态
            showProgressView(true);
            return;
        }
        // Every branch after this point swaps the settings container, close row and toolbar for
        // the closed panel, in the same way as showProgressView and showDestroyResult.
        mSettingsViewContainer.setVisibility(View.GONE);
        mColumnRelativeLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        mClosedViewContainer.setVisibility(View.VISIBLE);
        applyBlurPattern();

        String costTime = data.getStringExtra("key_cost_time");
        mContentClosedText.setVisibility(View.VISIBLE);
        if (costTime != null) {
            mContentClosedText.setText(costTime);
        }
        mButtonKnow.setVisibility(View.GONE);
        mImageClosedView.setVisibility(View.VISIBLE);
        mDestroyProcessTextureView.setVisibility(View.GONE);
        if (result == 1) {
            // 用户取消
            mTitleClosedText.setText(R.string.setting_migrate_data_canceled);
            mImageClosedView.setImageDrawable(getDrawable(R.drawable.migrate_result_failed_image));
            mButtonErrorClose.setVisibility(View.VISIBLE);
            reportMigrateResult("2", 0L, true);
        } else if (result == 0) {
            mButtonErrorClose.setVisibility(View.GONE);
            mTitleClosedText.setText(R.string.setting_migrate_data_finish);
            String hint = getString(R.string.check_from_file_manager);
            if (costTime != null) {
                hint = costTime + "\n" + hint;
            }
            mContentClosedText.setText(hint);
            // After 800 ms, message 210 switches to the destroying progress view, which also
            // starts the 10 minute timeout.
            mMessageHandler.sendMessageDelayed(
                    mMessageHandler.obtainMessage(210),
                    800L);
        } else {
            mTitleClosedText.setText(R.string.setting_migrate_data_failed);
            mImageClosedView.setImageDrawable(getDrawable(R.drawable.migrate_result_failed_image));
            mButtonErrorClose.setVisibility(View.VISIBLE);
            reportMigrateResult("1", 0L, true);
        }
    }

    /**
     * Fills the %s, %d and %s placeholders of the JSON template with result, cost_time and "1" or
     * "0" for migrate_data. For example, ("2", 0L, true) fills result "2", cost_time 0 and
     * migrate_data "1".
     */
    public static void reportMigrateResult(String result, long cost_time, boolean migrate_data) {
        String data = migrate_data ? "1" : "0";
        EventReporter.report(992311002, "{\"result\":\"%s\", \"cost_time\":%d, \"migrate_data\":\"%s\"}", result, cost_time, data);
    }

    /**
     * -1 means no task was found. onClick passes it when the coauth service task is missing, and
     * this method then removes nothing.
     */
    public static void removeTask(int taskId) {
        if (taskId == -1) {
            return;
        }
        CommonUtils.logIndexed("exit double launcher removeTask ", taskId, TAG);
        ActivityManagerEx.removeTasks(new int[]{taskId});
    }

    /**
     * State 1 cancels the pending destroy timeout, then leaves at once if the window has no focus
     * and no destroy animation is playing. Otherwise it records mShouldFinishSettings so leaving
     * can happen later. State 3 checks the same condition but neither defers nor touches the
     * timeout, and other states are ignored.
     */
    @Override
    public final void onUserStateChanged(int currentState) {
        if (currentState == 1) {
            LogUtils.info("ParallelSpaceSettingsActivity-2", "onUserStateChanged hasFocus " + hasWindowFocus()
                    + "; mIsFromLauncher " + isFromLauncher);
            if (mMessageHandler.hasMessages(400)) {
                mMessageHandler.removeMessages(400);
            }
            if (!hasWindowFocus() && (mDestroyAnimator == null || !mDestroyAnimator.playing)) {
                // Opened from the launcher, the activity removes its own task through
                // LauncherManager; otherwise it just finishes.
                if (isFromLauncher) {
                    LauncherManager.removeSelfTask(this);
                } else {
                    finish();
                }
            } else {
                mShouldFinishSettings = true;
            }
        } else if (currentState == 3) {
            if (!hasWindowFocus() && (mDestroyAnimator == null || !mDestroyAnimator.playing)) {
                if (isFromLauncher) {
                    LauncherManager.removeSelfTask(this);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public final void refreshSettings() {
        // The privacy card is shown only when LauncherManager reports support. The red-circle
        // setting is read as 1 when it is unset, so the badge shows until something writes another
        // value.
        boolean isSupportPrivacy = LauncherManager.getInstance().isSupportScreenPrivacyProtection(this);
        mPrivacyListCardLayout.setVisibility(isSupportPrivacy ? View.VISIBLE : View.GONE);
        if (isSupportPrivacy) {
            String title = getString(R.string.setting_screen_privacy_protect_title);
            int status = Settings.Secure.getInt(getContentResolver(),
                    "parallel_space_screen_privacy_protection_red_circle", 1);
            if (status == 1) {
                // The observer is registered once and reused while the setting stays 1. The else
                // branch below unregisters it and clears the field, so a later return to 1
                // registers a new one.
                if (mRedCircleObserver == null) {
                    mRedCircleObserver = new SettingsContentObserver(this, title);
                    SpaceUtils.registerObserverSafely(getContentResolver(),
                            Settings.Secure.getUriFor("parallel_space_screen_privacy_protection_red_circle"), mRedCircleObserver);
                }
                SpannableString spanString = null;
                if (title != null) {
                    // Two spaces are appended and each is replaced by an image. For a title "Abc"
                    // (length 3), "Abc  " has the gap drawable at [3,4) and the red circle at
                    // [4,5).
                    spanString = new SpannableString(title + "  ");
                    Drawable gapImg = AppCompatResources.getDrawable(this,
                                                R.drawable.setting_card_red_circle_gap);
                    // A drawable that fails to load is skipped, so that space stays plain text.
                    if (gapImg != null) {
                        gapImg.setBounds(0, 0, gapImg.getIntrinsicWidth(),
                                gapImg.getIntrinsicHeight());
                        spanString.setSpan(new ImageSpan(gapImg,
                            ImageSpan.ALIGN_CENTER), title.length(),
                                            title.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    Drawable iconDrawable = AppCompatResources.getDrawable(this,
                                R.drawable.red_circle);
                    if (iconDrawable != null) {
                        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                            iconDrawable.getIntrinsicHeight());
                        spanString.setSpan(new ImageSpan(iconDrawable,
                            ImageSpan.ALIGN_CENTER), title.length() + 1,
                                            title.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                mPrivacyHwTextic.setText(spanString);
            } else {
                if (mRedCircleObserver != null) {
                    ContentResolver contentResolver = getContentResolver();
                    SettingsContentObserver observer = mRedCircleObserver;
                    if (contentResolver != null && observer != null) {
                        contentResolver.unregisterContentObserver(observer);
                    }
                    mRedCircleObserver = null;
                }
                mPrivacyHwTextic.setText(title);
            }
        }
        // The phone clone card and its hint appear only when the clone app is installed for the
        // parallel space user. onClick checks this again, since the install state can change after
        // this refresh.
        if (!ApplicationUtil.appExistAsUser(this,
            "com.hihonor.android.clone", SpaceUtils.getParallelUserId(this))) {
            LogUtils.info(TAG, "initDataClone: phone clone not exist");
            mPhoneCloneHnListCardLayout.setVisibility(View.GONE);
            mPhoneCloneDescriptionView.setVisibility(View.GONE);
        } else {
            mPhoneCloneHnListCardLayout.setVisibility(View.VISIBLE);
            mPhoneCloneDescriptionView.setVisibility(View.VISIBLE);
        }
        if (mEnterHnListCardLayout != null) {
            // The enter-space card is hidden when the screen was opened from the launcher.
            mEnterHnListCardLayout.setVisibility(isFromLauncher ? View.GONE : View.VISIBLE);
        }
        if (mSettingsViewContainer != null) {
            // Adds the layout listener again, since onGlobalLayout removes itself; this gives each
            // refresh one pass that re-measures the close-button column.
            mSettingsViewContainer
                .getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        if (mMainCardAdapter != null) {
            mMainCardAdapter.items = mSettingCardEntries;
            mMainCardAdapter.notifyDataSetChanged();
        }
        if (mEnterTextView != null) {
            // The pinch-out hint stays visible unless the traceless setting is true; it defaults
            // to false.
            boolean isHide = SettingsDbUtil.getTracelessSetting(
                    this, "parallel_space_hide_pinch_out", false);
            mEnterTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the settings views hidden after onStop. Any other result
        // restores them here, because onResume may still see authNeeded set.
        if (resultCode != Activity.RESULT_CANCELED && mRestoreSettingsContainerWhenResume) {
            mSettingsViewContainer.setVisibility(View.VISIBLE);
            mButtonClose.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            mRestoreSettingsContainerWhenResume = false;
        }
        LogUtils.info(TAG, "resultCode=" + resultCode + "; requestCode=" + requestCode);
        if (requestCode == REQUEST_CODE_COPY_SPACE) {
            showMigrateResultView(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps by view id. The close button starts fusion auth with a destroy action, and
        // AuthCallback continues the close flow. Demo builds never attach listeners to the enter,
        // lock and permission rows, so those ids reach here only outside demo mode.
        final int id = v.getId();
        if (id == R.id.bt_close_settings) {
            LogUtils.info(TAG, "closeParallelSpace");
            // 验证身份弹框
            AuthParameters parameters = AuthUtil.createParameters(this,
                    AuthParameters.AuthActionType.TYPE_DESTROY,
                    getString(R.string.app_name));
            AuthUtil.startFusionAuth(this, new AuthCallback(this), parameters);
        } else if (id == R.id.ly_enter_settings || id == R.id.bt_enter) {
            LogUtils.info(TAG, "[ParallelPerformance]click button enter parallel space");
            LogUtils.info(TAG, "enterParallelSpace");
            // 分屏位置已设置时，清理协同认证服务和分身桌面的任务
            if (Settings.Secure.getInt(getContentResolver(),
                    "hn_launcher_split_position", -1) != -1) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                int coAuthServiceTaskId = -1;
                if (am != null) {
                    // Integer.MAX_VALUE asks for every running task rather than a limited number.
                    final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
                    if (tasks != null && !tasks.isEmpty()) {
                        for (ActivityManager.RunningTaskInfo task : tasks) {
                            // Tasks without a base activity cannot be matched by package, so they
                            // are skipped.
                            if(task.baseActivity == null) {
                                continue;
                            }
                            String pkgName = task.baseActivity.getPackageName();
                            if (pkgName != null && pkgName.equals("com.hihonor.coauthservice")) {
                                coAuthServiceTaskId = task.taskId;
                                break;
                            } 
                        }
                    }
                }
                int parallelSpaceLauncherTaskId = SelfLifecycle.getInstance(this).getTaskId();
                removeTask(coAuthServiceTaskId);
                removeTask(parallelSpaceLauncherTaskId);
            }
            ActivityLauncher.enterParallelSpace(this, true, false, false, null);
        } else if (id == R.id.ly_screen_privacy_protection) {
            SettingsDbUtil.setAllAuthNeeded(this, 0);
            var secureIntent = new Intent();
            secureIntent.setComponent(new ComponentName("com.hihonor.securityserver",
                    "com.hihonor.securityserver.ui.view.ScreenPrivacyProtectionActivity"));
            secureIntent.putExtra("from", "parallel_space_settings");
            // Launched for result with request code 500 as user 0, the device owner user, instead
            // of the parallel space user.
            ActivityLauncher.startActivityForResultAsUser(this, secureIntent,
                    500,
                    UserHandleEx.getUserHandle(0));
            SettingsDbUtil.setScreenPrivacyProtectRedCircle(this);
            EventReporter.report(992311010,
                    "{\"click_event\":%d}", 14);
        } else if (id == R.id.ly_identify_setting) {
            Intent intent = new Intent(ParallelSpaceSettingsActivity.this,
                LockTimeAndPwdActivity.class);
            // The lock settings screen is told it came from the launcher only when this screen was
            // opened from there.
            if (isFromLauncher) {
                intent.putExtra("fromActivity", "fromLauncher");
            }
            ActivityLauncher.startActivity(this, intent, null);
            EventReporter.report(992311010,
                    "{\"click_event\":%d}", 13);
        } else if (id == R.id.ly_permission_manager_settings) {
            SettingsDbUtil.setAllAuthNeeded(this, 0);
            Intent intent = new Intent();
            intent.setAction("hihonor.intent.action.HSM_PERMISSION_MANAGER")
                    .setPackage("com.hihonor.systemmanager");
            // NEW_TASK together with MULTIPLE_TASK starts the permission manager in a fresh task
            // inside the parallel user. ContextEx.startActivityAsUser launches it for that user.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            ContextEx.startActivityAsUser(this, intent, null,
                    SpaceUtils.getParallelUserHandle(this));
            EventReporter.report(992311010,
                    "{\"click_event\":%d}", 0);
        } else if (id == R.id.ly_clone_settings) {
            if (ApplicationUtil.appExistAsUser(this,
                "com.hihonor.android.clone", SpaceUtils.getParallelUserId(this))) {
                Intent intent = new Intent();
                intent.setPackage("com.hihonor.android.clone");
                intent.setAction("com.hihonor.android.clone.action.space_clone");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startExternalActivity(this, intent, null);
                EventReporter.report(992311010,
                        "{\"click_event\":%d}",
                        2);
            }
        } else if (id == R.id.bt_know_settings_closed) {
            // The "know" button appears only after a successful destroy, so the setting tasks are
            // cleared before finishing. The error button only finishes.
            LauncherManager.removeSettingTasks(this, isFromLauncher);
            finish();
        } else if (id == R.id.bt_error_closed) {
            finish();
        } else {
            LogUtils.warn(TAG, "Unexpected view id: " + v.getId());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // A configuration change can resize the window, so one more layout pass is requested to
        // reconfigure the column layout.
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        if (mSettingsViewContainer != null) {
            mSettingsViewContainer
                .getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView when the space is not running, so no view fields are set.
        // onDestroy and the view helpers check these fields for null.
        if (!SpaceUtils.isParallelSpaceRunning(this)) {
            LogUtils.warn(TAG, "OnCreate: Space don't be running, finish activity.");
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parallel_space_settings);

        HnPatternUtil.setViewFlags(this);
        toolbar = findViewById(R.id.toolbar_settings);
        setActionBar(toolbar);
        final ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.app_name));
            ab.setDisplayHomeAsUpEnabled(true);
        }

        mSettingsViewContainer = findViewById(R.id.include_settings);
        mEnterHnListCardLayout = findViewById(R.id.ly_enter_settings);
        mEnterTextView = findViewById(R.id.tv_enter_settings_des);
        mEnterSettingsButton = findViewById(R.id.bt_enter);

        mPrivacyListCardLayout = findViewById(R.id.ly_screen_privacy_protection);
        mPrivacyHwTextic = findViewById(R.id.tv_screen_privacy_protection);
        mLockHnListCardLayout = findViewById(R.id.ly_identify_setting);
        mAuthHnListCardLayout = findViewById(R.id.ly_permission_manager_settings);
        mPhoneCloneHnListCardLayout = findViewById(R.id.ly_clone_settings);
        mPhoneCloneDescriptionView = findViewById(R.id.tv_clone_menu_text_hint);
        mColumnRelativeLayout = findViewById(R.id.ly_close_settings);
        mButtonClose = findViewById(R.id.bt_close_settings);
        mClosedViewContainer = findViewById(R.id.include_closed);
        mTitleClosedText = findViewById(R.id.tv_title_settings_closed);
        mContentClosedText = findViewById(R.id.tv_content_settings_closed);
        mImageClosedView = findViewById(R.id.iv_settings_closed);
        mDestroyProcessTextureView = findViewById(R.id.tv_destroy_process);
        mAfterDestroyImage = findViewById(R.id.iv_after_destroy);
        mButtonKnow = findViewById(R.id.bt_know_settings_closed);
        mButtonErrorClose = findViewById(R.id.bt_error_closed);
        mListRecyclerView = findViewById(R.id.card_container);
        mMainCardAdapter = new CardContainerAdapter(this);
        // Cards are added in this order: app settings, notifications, offline input (when clean
        // IME is enabled), SIM management (China area with multi-SIM), launcher settings, then
        // anti-tracking. Anti-tracking is added only in the China area when both its intent and
        // the OAID settings intent resolve for the parallel user.
        final ArrayList<BaseCardEntry> mSettingCardEntries = new ArrayList<>();
        mSettingCardEntries.add(new AppSettingsCard(this));
        // add notification settings entry
        mSettingCardEntries.add(new NotificationSettingEntry(this));
        // add clean ime entry
        if (DeviceCapability.isCleanImeEnabled()) {
            mSettingCardEntries.add(new OfflineInputCard(this));
        }
        if (ApplicationUtil.isChinaArea() && SimCardManager.getInstance().isMultiSimEnabled2()) {
            mSettingCardEntries.add(new SimManagementEntry(this));
        }
        mSettingCardEntries.add(new LauncherSettingEntry(this));
        if (ApplicationUtil.isChinaArea()) {
            // 反跟踪和个性化, 只有OAID enable的时候展示
            Intent intent = new Intent();
            intent.setAction("com.hihonor.permissioncontroller.action.HN_ANTI_LOCATION_TRACKING")
                    .setPackage("com.android.permissioncontroller");
            if (ActivityLauncher.isIntentResolvable(this, intent, SpaceUtils.getParallelUserId(this))) {
                Intent intentOAID = new Intent();
                intentOAID.setAction("com.android.settings.action.OAID_SETTINGS").setPackage("com.hihonor.id");
                if (ActivityLauncher.isIntentResolvable(this, intentOAID, SpaceUtils.getParallelUserId(this))) {
                    mSettingCardEntries.add(new PreventTrackingCard(this));
                }
            }
        }
        // Entries are processed in pairs. If either entry of a pair reports a visible subtitle,
        // both get hideSubTitle true; otherwise both get false. With five entries the pairs are
        // (0,1), (2,3) and (4) alone, and the bound checks stop the inner loops at the end of the
        // list.
        for (int i1 = 0; i1 < mSettingCardEntries.size(); i1 += 2) {
            boolean needShow = false;
            for (int i2 = i1; i2 < mSettingCardEntries.size() && i2 < (i1 + 2); i2++) {
                needShow |= mSettingCardEntries.get(i2).isSubTitleVisible();
            }
            for (int i2 = i1; i2 < mSettingCardEntries.size() && i2 < (i1 + 2); i2++) {
                mSettingCardEntries.get(i2).hideSubTitle = needShow;
            }
        }
        LogUtils.info("EntryManager", "getEntries " + mSettingCardEntries);
        // The filtered list is stored in the field and given to the adapter before the
        // RecyclerView gets its layout manager and adapter.
        this.mSettingCardEntries = mSettingCardEntries;
        mMainCardAdapter.items = mSettingCardEntries;
        mMainCardAdapter.notifyDataSetChanged();
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListRecyclerView.setAdapter(mMainCardAdapter);
        // limit some functions since in demo device
        if (ApplicationUtil.isDemoVersion()) {
            mEnterHnListCardLayout.setEnabled(false);
            mEnterSettingsButton.setEnabled(false);
            mAuthHnListCardLayout.setEnabled(false);
            for (int id : DISPLAY_VIEW_IDS) {
                HwTextView tv = findViewById(id);
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.magic_color_text_tertiary, getTheme()));
                }
            }
        }
        if (!ApplicationUtil.isDemoVersion()) {
            mEnterHnListCardLayout.setOnClickListener(this);
            mEnterSettingsButton.setOnClickListener(this);
            mLockHnListCardLayout.setOnClickListener(this);
            mAuthHnListCardLayout.setOnClickListener(this);
        }
        mPrivacyListCardLayout.setOnClickListener(this);
        mPhoneCloneHnListCardLayout.setOnClickListener(this);
        mButtonClose.setOnClickListener(this);
        mButtonKnow.setOnClickListener(this);
        mButtonErrorClose.setOnClickListener(this);
        // register the observer for getting change about Sim Card Configuration
        mSimConfigChangeObserver = SimCardManager.getInstance().registerSimConfigObserver(this, mMessageHandler);
        // register the observer for getting change about the Sim view
        mSimViewChangeObserver = SimCardManager.getInstance().registerSimViewObserver(this, mMessageHandler);
        // register the observer for getting change about Air plane mode Setting
        mAirplaneModeObserver = SimCardManager.getInstance().registerAirplaneModeObserver(this, mMessageHandler);
        // The shouldFinishSettings preference is reset to false only when the screen was not
        // opened from the launcher.
        if (!isFromLauncher) {
            SharedPreferenceUtil.updateSettingBooleanPreference(
                    this, "shouldFinishSettings", false);
        }
        SelfLifecycle.getInstance(this).setIsHomePressed(false);
        LogUtils.info(TAG, "isFromLauncher " + isFromLauncher);
    }

    @Override
    public final void onDestroy() {
        // Releases the animation and drops every pending message, including the 400 timeout, so no
        // handler work runs after destruction. Each observer is then unregistered if it was
        // created.
        super.onDestroy();
        releaseDestroyAnimation();
        mMessageHandler.removeCallbacksAndMessages(null);
        // When activity onDestroy stop registerSimConfigObserver
        if (mSimConfigChangeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(mSimConfigChangeObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "unRegisterSimConfigChangeObserver RuntimeException");
            }
        }
        // When activity onDestroy stop registerSimViewObserver
        if (mSimViewChangeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(mSimViewChangeObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "unRegisterSimViewChangeObserver RuntimeException");
            }
        }
        // When activity onDestroy stop registerAirplaneModeObserver
        if (mAirplaneModeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(mAirplaneModeObserver);
            } catch (RuntimeException e) {
                LogUtils.error("SimManagement", "registerAirplaneModeChangeObserver RuntimeException");
            }
        }
        // 防止泄露
        if (this.mRedCircleObserver != null) {
            ContentResolver contentResolver = getContentResolver();
            SettingsContentObserver observer = this.mRedCircleObserver;
            if (contentResolver != null && observer != null) {
                contentResolver.unregisterContentObserver(observer);
            }
            this.mRedCircleObserver = null;
        }
    }

    @Override
    public final void onGlobalLayout() {
        if (mSettingsViewContainer == null || mMainCardAdapter == null) {
            return;
        }

        LogUtils.info(TAG, "CardContainerLayoutListener onGlobalLayout");
        mMainCardAdapter.notifyDataSetChanged();
        View blurPatternView = findViewById(R.id.blur_pattern_setting);
        if (blurPatternView != null) {
            mColumnRelativeLayout.configureColumn(blurPatternView.getWidth(), blurPatternView.getHeight(),
                    getResources().getDisplayMetrics().density);
        }
        mSettingsViewContainer
                .getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        CommonUtils.logIndexed("onKeyDown : ", keyCode, TAG);
        // Back presses are consumed while the closed panel is visible, so the user stays on the
        // destroying or result screen. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mClosedViewContainer != null && mClosedViewContainer.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Restores the settings views hidden by onStop only once authNeeded, from the base class,
        // is false. refreshSettings then runs on every resume.
        super.onResume();
        LogUtils.info("ParallelSpaceSettingBaseActivity", "isSettingAuthNeeded " + authNeeded);
        // 鉴权完成之后调用这个方法时，ui界面要切换回来
        if (!authNeeded && mRestoreSettingsContainerWhenResume) {
            mSettingsViewContainer.setVisibility(View.VISIBLE);
            mButtonClose.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            mRestoreSettingsContainerWhenResume = false;
        }
        refreshSettings();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Opened outside the launcher, the settings views are hidden while stopped and flagged for
        // restore. If the space no longer exists, the setting tasks are removed and the activity
        // finishes.
        if (!isFromLauncher) {
            mSettingsViewContainer.setVisibility(View.GONE);
            mButtonClose.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            mRestoreSettingsContainerWhenResume = true;
        }
        if (!SpaceUtils.isParallelSpaceExist(this)) {
            LogUtils.info(TAG, "onStop actionExit");
            LauncherManager.removeSettingTasks(this, isFromLauncher);
            finish();
        }
    }

    /**
     * release the Destroy Process Animation Play
     *
     */
    public final void releaseDestroyAnimation() {
        if (mDestroyProcessTextureView != null) {
            mDestroyProcessTextureView.setVisibility(View.GONE);
        }
        if (mDestroyAnimator != null) {
            mDestroyAnimator.executor.execute(new DestroyProcessTask(mDestroyAnimator, 0));
            mDestroyAnimator = null;
        }
    }

    /**
     * True when any view needed by the closed panel or settings container is missing, for example
     * after onCreate returned early. toolbar and mAfterDestroyImage are not checked.
     */
    public final boolean isViewsMissing() {
        return mSettingsViewContainer == null || mClosedViewContainer == null
                || mTitleClosedText == null || mImageClosedView == null
                || mContentClosedText == null || mButtonKnow == null
                || mButtonErrorClose == null || mDestroyProcessTextureView == null
                || mButtonClose == null || mColumnRelativeLayout == null;
    }

    /**
     * show desctroing view
     *
     * @param showContent show desctroing content
     */
    public final void showProgressView(boolean showContent) {
        // The view switch happens only when every view is present, but the flag reset, the 600000
        // ms timeout and the reset task are posted in every case. The title always shows the
        // destroying text, and the content text is hidden only when showContent is false.
        if (!isViewsMissing()) {
            mSettingsViewContainer.setVisibility(View.GONE);
            mColumnRelativeLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            mClosedViewContainer.setVisibility(View.VISIBLE);
            applyBlurPattern();
            if (!showContent) {
                mContentClosedText.setVisibility(View.GONE);
            }
            mTitleClosedText.setText(getResources()
                    .getString(R.string.alert_message_destroying));
            mImageClosedView.setVisibility(View.GONE);
            mDestroyProcessTextureView.setVisibility(View.VISIBLE);
            mButtonKnow.setVisibility(View.GONE);
            mButtonErrorClose.setVisibility(View.GONE);
        }
        mShouldFinishSettings = false;
        mMessageHandler.sendEmptyMessageDelayed(400,
                600000L);
        // SettingsResetTask is posted, not run inline, so it runs after the current message and
        // the view changes above.
        mMessageHandler.post(new SettingsResetTask(this, this, showContent));
    }

    /**
     * apply blured pattern
     *
     */
    public final void applyBlurPattern() {
        // Connects the toolbar blur to the closed panel's scroll view; each method that shows the
        // closed panel calls it.
        HnBlurBasePattern basePattern = findViewById(R.id.blur_pattern_setting);
        HwScrollView scrollView = findViewById(R.id.scroll_settings_closed);
        HnPatternUtil.bindToolbarBlur(toolbar, basePattern, scrollView);
    }

    /**
     * show destroy result
     *
     * @param code error number
     */
    public final void showDestroyResult(int code) {
        // A code of 0 shows the success title, the know button and the after-destroy image in
        // place of the texture view. Any other code releases the animation and shows the failure
        // image with the error close button. The content text is hidden in both cases.
        if (isViewsMissing()) {
            return;
        }
        mSettingsViewContainer.setVisibility(View.GONE);
        mColumnRelativeLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        mClosedViewContainer.setVisibility(View.VISIBLE);
        applyBlurPattern();
        mContentClosedText.setVisibility(View.GONE);
        if (code != DESTROY_SUCCESS) {
            releaseDestroyAnimation();
            mTitleClosedText.setText(getResources()
                    .getString(R.string.alert_message_destroy_failed));
            mImageClosedView.setVisibility(View.VISIBLE);
            mImageClosedView.setImageDrawable(getDrawable(R.drawable.migrate_result_failed_image));
            mButtonKnow.setVisibility(View.GONE);
            mButtonErrorClose.setVisibility(View.VISIBLE);
        } else {
            mTitleClosedText.setText(getResources()
                    .getString(R.string.setting_migrate_finish_success));
            mButtonKnow.setVisibility(View.VISIBLE);
            mButtonErrorClose.setVisibility(View.GONE);
            mDestroyProcessTextureView.setVisibility(View.GONE);
            mAfterDestroyImage.setVisibility(View.VISIBLE);
        }
    }
}
