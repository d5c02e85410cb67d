/*
 * Shows the guide screen for creating a parallel space or, when a space already exists, goes
 * straight to verification and then opens that space's settings. The create button in onClick runs
 * its gating checks first, then checkAndOpenSpace picks the next auth step: enhanced-PIN
 * verification, keyguard verification, setting a space password, or sending the user to
 * lock-screen settings. Results come back through onActivityResult, which either reruns
 * checkAndOpenSpace or posts to messageHandler to call setSpacePassword or openOrCreateSpace.
 * openOrCreateSpace either launches the settings or SIM-management screen for a running space, or
 * hands off to space creation with a source tag and finishes. keyguardPasswordSet carries state
 * between these calls so that a second pass skips re-verification.
 */
package com.hihonor.parallelspace.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.simmanagement.SimManagementActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.Optional;

import parallel.ActivityTask;
import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.CommonUtils;
import parallel.DialogClickListener;
import parallel.EventReporter;
import parallel.GlobalContext;
import parallel.GravityCenterConsumer;
import parallel.HnPatternUtil;
import parallel.LearnMoreSpan;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SettingsGuideDismissListener;
import parallel.SpaceUtils;

public class ParallelSpaceSettingsGuideActivity extends RingBaseActivity implements View.OnClickListener {
    private static final String TIPS_PACKAGE = "com.hihonor.tips";
    /**
     * Message codes handled by messageHandler: 101 opens the next screen once the space is
     * running, 104 starts space-password setup, and 105 re-enters openOrCreateSpace.
     */
    private static final int MSG_ID_REQUEST_KEYGUARD_PASSWORD = 101;
    private static final int MSG_ID_START_ROOT_ERROR_DIALOG = 103;
    private static final int MSG_ID_ONCLICK_OPEN_SPACE = 104;
    private static final int MSG_ID_VIRTUAL_USER_INSTALL_APP = 105;
    /**
     * Request codes matched in onActivityResult. 1005 comes from the keyguard check before
     * creation; 1006 and 1007 come from verifications started by checkAndOpenSpace or onCreate.
     */
    private static final int REQUEST_SET_KEYGUARD_PASSWORD = 201;
    private static final int REQUEST_ENTER_KEYGUARD_PASSWORD = 202;
    private static final int REQUEST_ENTER_KEYGUARD_PASSWORD_V2 = 1005;
    private static final int REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_CREATE = 1006;
    private static final int REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_ENTER = 1007;
    private static final String SIM_MANAGEMENT_EXTRA = "sim_management";
    /**
     * Bundle key under which onSaveInstanceState keeps the night-mode bits, so onCreate can tell a
     * recreation after a night-mode change from other starts.
     */
    private static final String UI_NIGHT_MODE = "lastNightMode";
    private static final String TAG = "ParallelSpaceSettingsGuideActivity";
    /**
     * Holds whichever alert dialog was shown last here: the low-storage dialog from onClick or the
     * dialog from showRootErrorDialog.
     */
    private AlertDialog childModeDialog;
    /**
     * Becomes true after the lock-screen setup result arrives. The next checkAndOpenSpace pass
     * then skips keyguard verification; a failed space-password step resets it to false.
     */
    public boolean keyguardPasswordSet = false;
    /**
     * Static reference to the dispatcher singleton, filled by bindDispatcherAndAnimation and
     * lazily by openOrCreateSpace.
     */
    public static SpaceDispatcher spaceDispatcher;
    public HwColumnRelativeLayout createActivity;
    public HwColumnLinearLayout createButtonLayout;
    public LottieAnimationView settingsGuideAnimation;
    public HwButton openSettingsButton;
    public HwTextView descriptionForPrivacy;
    public HwTextView descriptionText;
    public HwToolbar toolbar;
    /**
     * Night-mode bits (uiMode masked with UI_MODE_NIGHT_MASK), read in onCreate and saved across
     * recreation.
     */
    public int uiNightMode;

    /**
     * Bound to the main looper, so messages sent from onActivityResult or from other threads start
     * activities and touch views on the UI thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_ID_REQUEST_KEYGUARD_PASSWORD:
                    LogUtils.info(ParallelSpaceSettingsGuideActivity.TAG, "handler message - open space success");
                    // A missing extra reads as -1, so only an explicit 1 opens SIM management;
                    // every other value, including an absent extra, opens the parallel-space
                    // settings screen.
                    int simIndex = getIntent().getIntExtra(SIM_MANAGEMENT_EXTRA, -1);
                    CommonUtils.logIndexed("sim management intent value = ", simIndex,
                            ParallelSpaceSettingsGuideActivity.TAG);
                    if (simIndex == 1) {
                        ParallelSpaceSettingsGuideActivity.this.startActivity(
                                new Intent(ParallelSpaceSettingsGuideActivity.this, SimManagementActivity.class));
                    } else {
                        ParallelSpaceSettingsGuideActivity.this.startActivity(
                                new Intent(ParallelSpaceSettingsGuideActivity.this,
                                        ParallelSpaceSettingsActivity.class));
                    }
                    // Finishing removes the guide from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                    break;
                case MSG_ID_ONCLICK_OPEN_SPACE:
                    setSpacePassword();
                    break;
                case MSG_ID_VIRTUAL_USER_INSTALL_APP:
                    openOrCreateSpace();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * These static forwarders let helper objects, created with a reference to this activity, reach
     * its private dialog and dismissal handling.
     */
    private static void showChildModeDialogFor(ParallelSpaceSettingsGuideActivity activity) {
        activity.showChildModeDialog();
    }

    public static void onLowMemoryDialogDismissed(ParallelSpaceSettingsGuideActivity activity, DialogInterface i) {
        activity.handleLowMemoryDismiss(i);
    }

    public static void onRootErrorDialogDismissed(ParallelSpaceSettingsGuideActivity activity, DialogInterface i) {
        activity.handleRootErrorDismiss(i);
    }

    public static void openSpaceAction(ParallelSpaceSettingsGuideActivity activity) {
        showChildModeDialogFor(activity);
    }

    /**
     * Both dismiss paths ignore the dialog argument and defer to onChildModeDismissed.
     */
    private void handleLowMemoryDismiss(DialogInterface dialog) {
        onChildModeDismissed();
    }

    private void handleRootErrorDismiss(DialogInterface dialog) {
        onChildModeDismissed();
    }

    @Override
    public final void onChildModeDismissed() {
        // Closes the guide only when a space exists; with no space the guide stays open so the
        // user can try again after the dialog.
        if (SpaceUtils.isParallelSpaceExist(this)) {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; the branches below
        // test these Android values.
        super.onActivityResult(requestCode, resultCode, data);
        CommonUtils.logIndexed("resultCode=", resultCode, TAG);
        switch (requestCode) {
            case REQUEST_ENTER_KEYGUARD_PASSWORD_V2:
                // On success the auth-needed flag is cleared, then message 104 is posted, so
                // setSpacePassword runs on a later pass of the main loop rather than inside this
                // callback.
                if (resultCode == -1) {
                    ParallelSpaceSettingBaseActivity.setAuthNeeded(0);
                    messageHandler.sendEmptyMessageDelayed(MSG_ID_ONCLICK_OPEN_SPACE, 0L);
                } else {
                    messageHandler.sendEmptyMessage(MSG_ID_START_ROOT_ERROR_DIALOG);
                }
                break;
            case REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_CREATE:
            case REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_ENTER:
                // Success clears the auth-needed flag and posts message 105, which runs
                // openOrCreateSpace to launch or create the space.
                if (resultCode == -1) {
                    ParallelSpaceSettingBaseActivity.setAuthNeeded(0);
                    messageHandler.sendEmptyMessage(MSG_ID_VIRTUAL_USER_INSTALL_APP);
                } else {
                    // A failed check finishes the activity only when a space already exists;
                    // otherwise the create guide stays visible.
                    if (isSpaceCreated()) {
                        finish();
                    }
                    LogUtils.error(TAG, "verify parallel space pwd failed");
                }
                break;
            case REQUEST_SET_KEYGUARD_PASSWORD:
                // Any result other than RESULT_CANCELED counts as the lock screen having been set.
                // The flag then makes the repeated checkAndOpenSpace call take the branches that
                // skip keyguard verification.
                if (resultCode != 0) {
                    LogUtils.info(TAG, "set keyguard password success");
                    SettingsDbUtil.setAuthType(this, true, 1);
                    this.keyguardPasswordSet = true;
                    checkAndOpenSpace();
                } else {
                    if (isSpaceCreated()) {
                        finish();
                    }
                    LogUtils.error(TAG, "set keyguard password failed");
                }
                break;
            case REQUEST_ENTER_KEYGUARD_PASSWORD:
                // RESULT_OK records auth type 8 before continuing. Result 2 also continues to
                // openOrCreateSpace, but without recording anything. Any other result clears
                // keyguardPasswordSet, so the next attempt verifies again.
                if (resultCode == -1) {
                    LogUtils.info(TAG, "set space password success");
                    SettingsDbUtil.setAuthType(this, true, 8);
                    openOrCreateSpace();
                } else {
                    if (resultCode == 2) {
                        LogUtils.info(TAG, "to enter setting");
                        openOrCreateSpace();
                    } else {
                        LogUtils.error(TAG, "set space password failed");
                        keyguardPasswordSet = false;
                        return;
                    }
                }
                break;
            default:
                LogUtils.error(TAG, "unknown request code " + requestCode);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The checks run in a fixed order, and the first failure stops the click: a device policy
        // that blocks adding users for user 0, then root, then child mode, then free storage.
        if (R.id.bt_open_settings_guide == view.getId()) {
            UserManager userManager = UserManagerEx.get(this);
            if (userManager != null && UserManagerEx.hasUserRestriction(userManager,
                    UserManager.DISALLOW_ADD_USER, UserHandleEx.getUserHandle(0))) {
                LogUtils.info(TAG, "Parallel space is not available due to current device control policies.");
                showRootErrorDialog(R.string.alert_message_dpc_restriction);
                return;
            }
            boolean isDeviceRooted = ApplicationUtil.isRoot();
            if (isDeviceRooted) {
                showRootErrorDialog(R.string.alert_message_create_when_root);
                return;
            }
            boolean isChildModeStatus = SettingsDbUtil.getChildModeStatus(this);
            if (isChildModeStatus) {
                showChildModeDialog();
                return;
            }
            Context context = getApplicationContext();
            File dataDir = Environment.getDataDirectory();
            // The low-storage threshold is the smaller of a percentage of the total data space and
            // a byte cap, both read from Settings.Global with defaults 5 and 524288000. For a
            // 137438953472-byte partition, 137438953472 * 5 / 100 = 6871947673, so the cap wins;
            // for 8589934592 bytes, 429496729 is lower and becomes the threshold.
            long remainingStorage = dataDir.getUsableSpace();
            File dataDir2 = Environment.getDataDirectory();
            int thresholdPercentage = Settings.Global.getInt(context.getContentResolver(),
                    "sys_storage_threshold_percentage", 5);
            long thresholdLowBytes = Settings.Global.getLong(context.getContentResolver(),
                    "sys_storage_threshold_max_bytes", 524288000L);
            // Multiplying before dividing by 100 keeps the precision that integer division would
            // otherwise drop for small totals.
            long thresholdLowerBound = Math.min(dataDir2.getTotalSpace()
                            * thresholdPercentage / 100L, thresholdLowBytes);
            if (remainingStorage < thresholdLowerBound) {
                LogUtils.info(TAG, "showLowMemoryDialog");
                AlertDialog create = new AlertDialog.Builder(this)
                        .setMessage(R.string.parallel_space_insufficient_storage_space)
                        .setPositiveButton(R.string.setting_migrate_finish_know_button,
                                new DialogClickListener(this, 0))
                        .setOnDismissListener(new SettingsGuideDismissListener(this, 0)).create();
                // The dialog is kept in the shared field, and its dismiss listener is built around
                // this activity.
                this.childModeDialog = create;
                Optional.ofNullable(create.getWindow())
                        .ifPresent(new GravityCenterConsumer(8));
                this.childModeDialog.show();
                return;
            }
            // When ApplicationUtil.isDemoVersion() is true, the lock checks in checkAndOpenSpace
            // are skipped and the space is opened or created directly.
            if (ApplicationUtil.isDemoVersion()) {
                openOrCreateSpace();
            } else {
                checkAndOpenSpace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebinds the dispatcher and the animation listener, then posts the same task 2 that
        // onCreate posts when the guide layout views are present.
        bindDispatcherAndAnimation();
        if (createActivity != null && createButtonLayout != null && settingsGuideAnimation != null) {
            createActivity.post(new ActivityTask(this, 2));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night-mode bits are captured before any early return below, so onSaveInstanceState
        // has a current value to store.
        uiNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // With an existing space the guide layout is never built; after the root and child-mode
        // checks, the code goes straight to verification.
        if (isSpaceCreated()) {
            LogUtils.info(TAG, "parallel space is created");
            if (ApplicationUtil.isRoot()) {
                showRootErrorDialog(R.string.alert_message_enter_when_root);
                return;
            }
            if (SettingsDbUtil.getChildModeStatus(this)) {
                // In child mode no layout is set here; task 0 is posted with a 500 ms delay
                // instead.
                messageHandler.postDelayed(
                        new ActivityTask(this, 0), 500L);
                return;
            }
            setContentView(R.layout.settings_guide_default_activity);
            applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
            setupActionBar();
            // Only a fresh start, or a recreation with an unchanged night mode, reaches the
            // verification below; a recreation after a night-mode change returns here.
            if (savedInstanceState != null) {
                int lastNightMode = savedInstanceState.getInt(UI_NIGHT_MODE, this.uiNightMode);
                if (this.uiNightMode != lastNightMode) {
                    return;
                }
            }
            if (ApplicationUtil.isDemoVersion()) {
                LogUtils.info(TAG, " verify custom pwd");
                AuthUtil.startEnhancedLockAuth(this,
                        AuthUtil.createVisitParams(this, getString(R.string.app_name), true),
                        REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_ENTER);
            } else {
                checkAndOpenSpace();
            }
        } else {
            // With no space yet, the full guide is built: animation, optional tips link, privacy
            // text and the create button.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_parallel_space_settings_guide);
            applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
            HnPatternUtil.setViewFlags(this);
            setupActionBar();
            settingsGuideAnimation = findViewById(R.id.iv_settings_guide);
            descriptionText = findViewById(R.id.tv_content_settings_guide);
            // The tips link is added only on non-tablet devices and only when the tips package is
            // installed for user 0; otherwise the layout's text stays as it is.
            if (!Constants.IS_TABLET && descriptionText != null
                    && ApplicationUtil.appExistAsUser(
                            this, TIPS_PACKAGE, 0)) {
                descriptionText.setText(LearnMoreSpan.createLinkedText(this,
                        R.string.text_content_settings_guide_format,
                                new TipsLinkClickListener()));
                descriptionText.setMovementMethod(new LinkMovementMethod());
            }
            createActivity = findViewById(R.id.create_guide_activity);
            createButtonLayout = findViewById(R.id.create_button_layout);
            // The same three-view guard is used in onConfigurationChanged, so task 2 is only
            // posted when all of these views were found.
            if (createActivity != null && createButtonLayout != null && settingsGuideAnimation != null) {
                createActivity.post(
                        new ActivityTask(this, 2));
            }
            openSettingsButton = findViewById(R.id.bt_open_settings_guide);
            descriptionForPrivacy = findViewById(R.id.description_for_privacy);
            // When ApplicationUtil.isChinaArea() is false, the privacy text is replaced with the
            // overseas statement.
            if (descriptionForPrivacy != null && !ApplicationUtil.isChinaArea()) {
                descriptionForPrivacy.setText(getResources().getText(
                        R.string.permission_statement_oversea));
            }
            HnPatternUtil.bindToolbarAndColumnBlur(toolbar, createButtonLayout,
                    findViewById(R.id.activity_root_layout),
                    findViewById(R.id.scroll_view_setting_guide));
            bindDispatcherAndAnimation();
            // openSettingsButton is used without a null check, so this layout must contain it;
            // clicks go to onClick.
            openSettingsButton.setOnClickListener(this);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int selectedId = item.getItemId();
        // Up navigation closes the guide but still passes the item to the superclass.
        if (selectedId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume registers a new layout listener, so an animation that is not running is
        // started again on the next layout pass.
        bindDispatcherAndAnimation();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.info(TAG, "onSaveInstanceState outState " + outState);
        outState.putInt(UI_NIGHT_MODE, uiNightMode);
    }

    /**
     * Used by both layouts, so each must contain R.id.toolbar_settings_guide; the toolbar field
     * set here is later passed to the blur binding.
     */
    public final void setupActionBar() {
        toolbar = findViewById(R.id.toolbar_settings_guide);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressLint({"Range"})
    public final void bindDispatcherAndAnimation() {
        // Each call adds a fresh listener, and the listener removes itself after its first layout
        // pass, so repeated calls do not accumulate listeners.
        spaceDispatcher = SpaceDispatcher.Holder.INSTANCE;
        if (settingsGuideAnimation != null) {
            settingsGuideAnimation.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AnimationLayoutListener());
        }
    }

    public final boolean isSpaceCreated() {
        // A space counts as created only when the system-level check and the settings-database
        // record both say so.
        return SpaceUtils.isParallelSpaceExist(this) && SettingsDbUtil.isSpaceExist(this);
    }

    /**
     * With an existing space, an enhanced PIN takes priority, then keyguard verification unless
     * keyguardPasswordSet is already true, and otherwise lock-screen settings. With no space and a
     * secure keyguard, the space password is set directly when the flag is true, or the keyguard
     * is verified first; without a secure keyguard, lock-screen settings open.
     */
    public final void checkAndOpenSpace() {
        boolean isKeyguardSecure = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
                .isKeyguardSecure();
        boolean isEnhancedLockPinSet = AuthUtil.isPinSet(this);
        LogUtils.info(TAG, "openParallelSpace isPSpaceCreated :: " + isSpaceCreated());
        LogUtils.info(TAG, "openParallelSpace isSpacePwd :: " + isEnhancedLockPinSet);
        if (isSpaceCreated()) {
            if (isEnhancedLockPinSet) {
                LogUtils.info(TAG, " verify custom pwd");
                AuthUtil.startEnhancedLockAuth(this,
                        AuthUtil
                                .createVisitParams(this, getString(R.string.app_name), true),
                        REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_ENTER);
            } else if (isKeyguardSecure) {
                if (keyguardPasswordSet) {
                    openOrCreateSpace();
                } else {
                    LogUtils.info(TAG, " verify keyguard for enter");
                    AuthUtil.startEnhancedLockAuth(this,
                            AuthUtil.createVisitParams(this,
                                    getString(R.string.app_name), false),
                            REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_CREATE);
                }
            } else {
                LogUtils.info(TAG, "to set keyguard");
                AuthUtil.openLockScreenSettings(this);
            }
        } else if (isKeyguardSecure) {
            if (keyguardPasswordSet) {
                setSpacePassword();
            } else {
                // Auth type 1 is recorded before verification starts, so it is stored even if the
                // user then cancels.
                SettingsDbUtil.setAuthType(this, true, 1);
                LogUtils.info(TAG, " verify keyguard for create");
                if (isSpaceCreated()) {
                    LogUtils.info(TAG, " verify keyguard for enter");
                    AuthUtil.startEnhancedLockAuth(this,
                            AuthUtil.createVisitParams(this, getString(R.string.app_name), false),
                            REQUEST_ENTER_KEYGUARD_PASSWORD_FROM_CREATE);
                } else {
                    // The creation prompt uses its own title-bar and title strings; its result
                    // arrives as 1005 and, on success, leads to setSpacePassword through message
                    // 104.
                    AuthParameters authParameters = AuthUtil.createVisitParams(this,
                            getString(R.string.auth_keyguard_title_bar), false);
                    authParameters.setTitle(getString(R.string.auth_keyguard_title));
                    AuthUtil.startEnhancedLockAuth(this,
                            authParameters,
                            REQUEST_ENTER_KEYGUARD_PASSWORD_V2);
                }
            }
        } else {
            LogUtils.info(TAG, "to set keyguard");
            AuthUtil.openLockScreenSettings(this);
        }
    }

    /**
     * Shared by the device-policy, root-at-create and root-at-enter cases; only the message
     * resource differs.
     */
    public final void showRootErrorDialog(int messageResId) {
        LogUtils.info(TAG, "showRootErrorDialog");
        AlertDialog create = new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(R.string.setting_migrate_finish_know_button,
                        new DialogClickListener(this, 1))
                .setOnDismissListener(new SettingsGuideDismissListener(this, 1))
                .create();
        this.childModeDialog = create;
        Optional.ofNullable(create.getWindow()).ifPresent(new GravityCenterConsumer(9));
        this.childModeDialog.show();
    }

    /**
     * Reached directly from checkAndOpenSpace when keyguardPasswordSet is true, or through message
     * 104 after the creation-time keyguard check succeeds.
     */
    public final void setSpacePassword() {
        LogUtils.info(TAG, "to set space pwd");
        AuthUtil.startSetPassword(this, getResources().getString(R.string.text_title_set_pwd_settings),
                getResources().getString(R.string.text_des_set_pwd_settings, 6), true);
    }

    public final void openOrCreateSpace() {
        if (isSpaceCreated()) {
            LogUtils.info(TAG, "parallel space is created");
            // The static dispatcher is filled here in case this runs before
            // bindDispatcherAndAnimation has assigned it.
            if (spaceDispatcher == null) {
                spaceDispatcher = SpaceDispatcher.Holder.INSTANCE;
            }
            // A running space goes straight to message 101 on the UI thread; otherwise task 1 runs
            // on a new background thread.
            if (SpaceUtils.isParallelSpaceRunning(this)) {
                messageHandler.sendEmptyMessage(MSG_ID_REQUEST_KEYGUARD_PASSWORD);
            } else {
                new Thread(new ActivityTask(this, 1)).start();
            }
        } else {
            Intent intent = new Intent();
            String aliasFrom = "";
            Intent intent2 = getIntent();
            // The source tag comes from the key_create_from extra first, then the
            // recommendExtParams extra, and only then from the referrer's authority.
            if (intent2 != null && intent2.hasExtra("key_create_from")) {
                aliasFrom = intent2.getStringExtra("key_create_from");
            } else if (intent2 != null && intent2.hasExtra("recommendExtParams")) {
                aliasFrom = intent2.getStringExtra("recommendExtParams");
            } else {
                Uri referrer = getReferrer();
                if (referrer != null && referrer.getAuthority() != null) {
                    aliasFrom = referrer.getAuthority();
                    // Known referrers are mapped to short codes: the system settings app to "0",
                    // the tips package to "4" and this app itself to "14"; any other authority is
                    // passed through unchanged.
                    if (TextUtils.equals(aliasFrom, "com.android.settings")) {
                        aliasFrom = "0";
                    } else if (TextUtils.equals(aliasFrom, TIPS_PACKAGE)) {
                        aliasFrom = "4";
                    } else if (TextUtils.equals(aliasFrom, getPackageName())) {
                        aliasFrom = "14";
                    }
                }
            }
            // The tag stays an empty string when there is neither an extra nor a referrer with an
            // authority.
            intent.putExtra("key_create_from", aliasFrom);
            // Creation is handed off and the guide finishes at once, so the result of creation is
            // not handled here.
            ActivityLauncher.startSpaceCreation(this, true, false, true, intent);
            finish();
        }
    }

    /**
     * A one-shot layout listener: it starts the looping guide animation after layout, then
     * unregisters itself.
     */
    public final class AnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AnimationLayoutListener() {
        }

        @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
        @TargetApi(16)
        public final void onGlobalLayout() {
            LogUtils.info(TAG, "onGlobalLayout");
            // The field can be null because the existing-space layout never assigns it.
            if (settingsGuideAnimation == null) {
                LogUtils.error(TAG, "animation is null");
                return;
            }
            settingsGuideAnimation.setAnimation(
                    "traceless/setting_traceless_gesture_hint.json");
            if (!settingsGuideAnimation.isAnimating()) {
                // A repeat count of -1 loops forever; the isAnimating check stops a second
                // registration from restarting an animation that is already playing.
                settingsGuideAnimation.setRepeatCount(-1);
                settingsGuideAnimation.playAnimation();
            }
            // Removing itself here makes each registration fire only once.
            settingsGuideAnimation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * The clickable part of the guide text; a tap opens a page in the tips package and reports an
     * event.
     */
    public final class TipsLinkClickListener extends LearnMoreSpan {
        private TipsLinkClickListener() {
        }

        @Override
        public final void onClick(@NonNull View widget) {
            LogUtils.info(TAG, "Jump to the game skills page.");
            Intent intent = new Intent();
            // An explicit package plus the feature-ID action targets the tips app; the themed app
            // context's package name goes in as smart_flow.
            intent.setPackage(TIPS_PACKAGE).setAction("com.hihonor.android.tips.ACTION_FEATURE_ID")
                    .putExtra("smart_flow", GlobalContext.getThemedAppContext().getPackageName())
                    .putExtra("semiModal", true)
                    .putExtra("featureId", "SF-10044531_f017");
            // A missing or restricted tips activity is only logged, so tapping the link cannot
            // crash the guide.
            try {
                ActivityLauncher.startActivity(ParallelSpaceSettingsGuideActivity.this,
                        intent);
            } catch (ActivityNotFoundException | SecurityException unused) {
                LogUtils.error(TAG, "Start tips activity failed.");
            }
            // The event is reported whether or not the launch succeeded.
            EventReporter.reportEvent(992311021,
                    "{\"type\":%d, \"action\":%d}", 2, 1);
        }
    }
}
