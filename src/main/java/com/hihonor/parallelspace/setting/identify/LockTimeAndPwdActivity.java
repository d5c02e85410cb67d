/*
 * Hosts the settings screen for the parallel space's lock password, lock timing and fingerprint or
 * face unlock. Each time the screen is refreshed, refreshSettings shows or hides the biometric
 * rows by hardware support and seeds the switches from the auth-type bitmask kept by
 * SettingsDbUtil. Each password change goes through AuthUtil's verification screen first.
 * onActivityResult turns each result into a code posted to MessageHandler, which then opens the
 * next screen or updates a switch on the main thread. Turning a biometric switch on with nothing
 * enrolled sends the user to system enrolment, and the result re-runs the same switch logic.
 */
package com.hihonor.parallelspace.setting.identify;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.EventReporter;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.TimeLockClickListener;

/**
 * Acts as the click and checked-change listener for every card and switch it owns, so each
 * callback dispatches on the view id.
 */
public class LockTimeAndPwdActivity extends ParallelSpaceSettingBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int NO_OP_WHAT = 0;
    private static final String TAG = "LockTimeAndPwdActivity";
    public HwSwitch faceSwitch;
    public HnListCardLayout faceCard;
    public FaceRecognizeManager faceRecognizeManager;
    // create a MessageHandler to handle message
    public final MessageHandler handler = new MessageHandler(Looper.getMainLooper());
    public HnListCardLayout pwdTypeCard;
    public LinearLayout pwdSettingsLayout;
    public HnListCardLayout customPwdCard;
    public HnListCardLayout customPwdQuestionCard;
    public HwTextView pwdTypeText;
    public HwTextView lockTimeText;
    public HwSwitch fingerSwitch;
    public HnListCardLayout fingerCard;
    public FingerprintManager fingerprintManager;
    /**
     * Kept so that a second tap on the lock-time card does nothing while this dialog is still
     * showing.
     */
    public AlertDialog lockTimeDialog;
    public HnListCardLayout lockTimeCard;
    /**
     * These two buttons are re-bound each time the lock-time dialog is inflated, and stay null
     * until it first opens.
     */
    public HwRadioButton followLockScreenButton;
    public HwRadioButton exitAppButton;

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the demo build the activity closes before any layout is set, so none of the view
        // fields are ever assigned.
        if (ApplicationUtil.isDemoVersion()) {
            finish();
            return;
        }
        setContentView(R.layout.settings_lock_time_and_pwd);
        HnPatternUtil.setViewFlags(this);
        initActionBar();
        pwdTypeText = findViewById(R.id.tv_pwd_type_settings);
        lockTimeText = findViewById(R.id.tv_lock_time_settings);
        pwdTypeCard = findViewById(R.id.ly_pwd_type_settings);
        pwdSettingsLayout = findViewById(R.id.ly_pwd_settings);
        customPwdCard = findViewById(R.id.ly_custom_pwd_settings);
        customPwdQuestionCard = findViewById(R.id.ly_custom_pwd_question_settings);
        lockTimeCard = findViewById(R.id.ly_lock_time_settings);
        fingerCard = findViewById(R.id.ly_finger);
        faceCard = findViewById(R.id.ly_face);
        fingerSwitch = findViewById(R.id.switch_finger_settings);
        faceSwitch = findViewById(R.id.switch_face_settings);
        initCommonViews();
    }

    @Override
    public final void refreshSettings() {
        // Only the biometric rows depend on these two cards, so a missing card skips that block
        // while the password and lock-time rows are still filled in.
        if (fingerCard == null || faceCard == null) {
            LogUtils.error(TAG, "mFingerVerifySetting or mFaceVerifySetting is null");
        } else {
            FingerprintManager fpManager = getFingerprintManager();
            // Fingerprint counts as supported only when the manager exists and reports hardware.
            // Face support comes solely from the read-only system property.
            boolean isSupportFingerIdentify =
                    (fpManager != null && fpManager.isHardwareDetected()) ? true : false;
            // ro.config.face_recognition; The default is false
            boolean isSupportFaceIdentify =
                    SystemPropertiesEx.getBoolean("ro.config.face_recognition", false);
            LogUtils.info(TAG, "isSupportFingerIdentify:" + isSupportFingerIdentify + ", isSupportFaceIdentify:" + isSupportFaceIdentify);
            // Both supported gives card types 1 and 3 to the pair of rows. A single supported row
            // gets card type 0, and with neither both rows are hidden.
            if (isSupportFingerIdentify && isSupportFaceIdentify) {
                fingerCard.setVisibility(View.VISIBLE);
                faceCard.setVisibility(View.VISIBLE);
                fingerCard.setCardType(1);
                faceCard.setCardType(3);
            } else if (isSupportFingerIdentify && !isSupportFaceIdentify) {
                fingerCard.setVisibility(View.VISIBLE);
                faceCard.setVisibility(View.GONE);
                fingerCard.setCardType(0);
            } else if (!isSupportFingerIdentify && isSupportFaceIdentify) {
                fingerCard.setVisibility(View.GONE);
                faceCard.setVisibility(View.VISIBLE);
                faceCard.setCardType(0);
                // Copies the face card's current params, using the LinearLayout copy constructor
                // when possible so the LinearLayout fields survive, then sets only the top margin.
                // That spacing is otherwise supplied by the fingerprint row now hidden above it.
                LinearLayout.LayoutParams params =
                        faceCard.getLayoutParams() instanceof LinearLayout.LayoutParams
                                ? new LinearLayout.LayoutParams(
                                        (LinearLayout.LayoutParams) faceCard.getLayoutParams())
                                : new LinearLayout.LayoutParams(faceCard.getLayoutParams());
                int topMargin = (int) getResources()
                        .getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
                params.topMargin = topMargin;
                faceCard.setLayoutParams(params);
            } else {
                fingerCard.setVisibility(View.GONE);
                faceCard.setVisibility(View.GONE);
            }
        }
        // A custom PIN shows the custom-password label and the block holding the change-password
        // and security-question rows. Otherwise the lock-screen passcode label shows and that
        // block is hidden.
        if (AuthUtil.isPinSet(LockTimeAndPwdActivity.this)) {
            LogUtils.info(TAG, "initSetText isCustomPassword");
            pwdTypeText.setText(getResources().getString(R.string.text_custom_pwd_type_settings));
            pwdSettingsLayout.setVisibility(View.VISIBLE);
            pwdTypeCard.setCardType(1);
        } else {
            LogUtils.info(TAG, "initSetText password is lock screen passcode.");
            pwdTypeText.setText(getResources().getString(R.string.text_keyguard_pwd_type_settings));
            pwdSettingsLayout.setVisibility(View.GONE);
            pwdTypeCard.setCardType(0);
        }

        // Reads a secure setting for user 0 with a default of 0. Here 0 means follow the lock
        // screen and any other value means lock on exiting the app.
        int currentTimeType = SettingsEx.Secure.getIntForUser(getContentResolver(),
                "parallel_space_auth_time", 0, 0);
        if (currentTimeType == 0) {
            LogUtils.info(TAG, "initSetText lock follow lock screen.");
            lockTimeText.setText(getResources().getString(R.string.lock_follow_lock_screen));
        } else {
            LogUtils.info(TAG, "initSetText lock exit app.");
            lockTimeText.setText(getResources().getString(R.string.lock_exit_app));
        }
        // The auth type is a bitmask: bit value 4 marks fingerprint unlock and 2 marks face
        // unlock, the same values written by saveFingerSetting and saveFaceSetting.
        int authType = SettingsDbUtil.getAuthType(LockTimeAndPwdActivity.this);
        if (getFingerprintManager() != null) {
            // With no fingerprint enrolled the switch is left as it is, so a stored 4 bit alone
            // does not turn it on. For example, authType 6 with one fingerprint enrolled shows it
            // checked.
            if (fingerprintManager.hasEnrolledFingerprints()) {
                boolean fingerType = (authType & 4) == 4;
                setSwitchCheckedQuietly(fingerSwitch, fingerType, this);
                LogUtils.info(TAG, "initData fingerSwitch " + fingerType);
            }
        }
        if (faceRecognizeManager == null) {
            faceRecognizeManager = new FaceRecognizeManager(LockTimeAndPwdActivity.this, null);
        }
        if (faceRecognizeManager != null) {
            boolean faceType = (authType & 2) == 2;
            int[] faceIds = faceRecognizeManager.getEnrolledFaceIDs();
            // The face switch shows on only if bit 2 is set and the manager returns at least one
            // enrolled face ID. A null or empty ID array shows it off even when the bit is stored.
            boolean faceTurnState = faceType && faceIds != null && faceIds.length > 0;
            LogUtils.info(TAG, "initData faceType " + faceType + "faceSwitch " + faceTurnState);
            setSwitchCheckedQuietly(faceSwitch, faceTurnState, this);
        }
        // Listeners are attached after the switches are seeded, and re-attached on every refresh
        // because onStop detaches them all.
        setListeners(this, this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "resultCode=" + resultCode + "; requestCode=" + requestCode);
        // Request codes 1002, 1003 and 1004 come from the three password verifications in onClick.
        // Codes 304 and 305 come from the reset screens started by MessageHandler, and 301 and 302
        // come from system biometric enrolment.
        switch (requestCode) {
            case 1002: {
                if (resultCode == RESULT_OK) {
                    handler.sendEmptyMessage(207);
                } else {
                    LogUtils.error(TAG, "change pwd type failed");
                    handler.sendEmptyMessage(303);
                }
                break;
            }
            case 1003: {
                if (resultCode == RESULT_OK) {
                    handler.sendEmptyMessage(205);
                } else {
                    LogUtils.error(TAG, "change pwd type failed");
                    handler.sendEmptyMessage(303);
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", 0, "1");
                }
                break;
            }
            case 1004: {
                if (resultCode == RESULT_OK) {
                    // Before the security-question reset opens, the all-auth-needed setting is
                    // stored as 0. Message 206 then starts the question reset screen.
                    SettingsDbUtil.setAllAuthNeeded(LockTimeAndPwdActivity.this, 0);
                    handler.sendEmptyMessage(206);
                } else {
                    LogUtils.error(TAG, "change pwd type failed");
                    handler.sendEmptyMessage(303);
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", 1, "1");
                }
                break;
            }
            case 304: {
                // Event 0 marks a password change and event 1 a question change, with result "0"
                // for success and "1" for failure. The same event values are used for the failed
                // verifications in cases 1003 and 1004.
                int event = 0;
                if (resultCode == RESULT_OK) {
                    LogUtils.info(TAG, "reset space password success");
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", event, "0");
                } else {
                    LogUtils.error(TAG, "reset space password failed");
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", event, "1");
                }
                break;
            }
            case 305: {
                int event = 1;
                if (resultCode == RESULT_OK) {
                    LogUtils.info(TAG, "reset space password question success");
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", event, "0");
                } else {
                    LogUtils.error(TAG, "reset space password question failed");
                    EventReporter.report(992311009,
                            "{\"modify_event\":%d, \"result\":\"%s\"}", event, "1");
                }
                break;
            }
            case 301: {
                // Enrolment screens are judged by whether a fingerprint is now enrolled, not by
                // resultCode. A user who backs out after enrolling still counts as success.
                if (getFingerprintManager() != null && getFingerprintManager().hasEnrolledFingerprints()) {
                    LogUtils.info(TAG, "set finger success");
                    handler.sendEmptyMessage(3011);
                } else {
                    LogUtils.error(TAG, "set finger failed");
                    handler.sendEmptyMessage(3012);
                }
                break;
            }
            case 302: {
                // The face result is likewise judged by re-reading the enrolled face IDs: any ID
                // posts 3021 and none posts 3022.
                if (faceRecognizeManager == null) {
                    faceRecognizeManager = new FaceRecognizeManager(this, null);
                }
                if (faceRecognizeManager != null) {
                    int[] faceIds = faceRecognizeManager.getEnrolledFaceIDs();
                    if (faceIds != null && faceIds.length > 0) {
                        LogUtils.info(TAG, "set face success");
                        handler.sendEmptyMessage(3021);
                    } else {
                        LogUtils.error(TAG, "set face failed");
                        handler.sendEmptyMessage(3022);
                    }
                }
                break;
            }
            default: {
                LogUtils.error(TAG, "unknown request code " + requestCode);
                break;
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id picks which auth bit to update.
        int id = buttonView.getId();
        if (id == R.id.switch_finger_settings) {
            updateFingerSwitch(isChecked);
        } else if (id == R.id.switch_face_settings) {
            updateFaceSwitch(isChecked);
        } else {
            LogUtils.warn(TAG, "unknown id " + id);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Changing the password type first verifies the current secret. A set custom PIN uses auth
        // type 9 with the custom-password prompt, otherwise auth type 1 with the lock-screen
        // prompt. Both paths share request code 1002, so either success leads to the same
        // type-selection screen.
        if (id == R.id.ly_pwd_type_settings) {
            if (AuthUtil.isPinSet(LockTimeAndPwdActivity.this)) {
                AuthParameters params = AuthUtil.createVisitParamsForTitle(
                        getString(R.string.text_title_verify_pwd_settings), this);
                params.setDescription(getString(R.string.text_des_input_custom_pwd_type_settings));
                params.setAuthType(9);
                params.needResult = true;
                AuthUtil.startEnhancedLockAuth(this,
                                               params,
                                               1002);
            } else {
                AuthParameters params = AuthUtil.createVisitParams(this,
                        getString(R.string.text_title_verify_pwd_settings), false);
                params.setDescription(getString(R.string.text_des_input_keyguard_settings));
                params.setAuthType(1);
                params.needResult = true;
                AuthUtil.startEnhancedLockAuth(this,
                                               params,
                                               1002);
            }
        } else if (id == R.id.ly_custom_pwd_settings) {
            // Changing the custom password asks for the old one under request code 1003, whose
            // success opens the new-password screen through message 205.
            AuthParameters params = AuthUtil.createVisitParamsForTitle(
                    getString(R.string.text_title_input_old_pwd_settings), this);
            params.setDescription(getString(R.string.text_des_input_custom_pwd_type_settings));
            params.setAuthType(9);
            params.needResult = true;
            AuthUtil.startEnhancedLockAuth(this,
                                           params,
                                           1003);
        } else if (id == R.id.ly_custom_pwd_question_settings) {
            // The security-question row asks for the custom password under request code 1004,
            // whose success leads to the question reset through message 206.
            AuthParameters params = AuthUtil.createVisitParamsForTitle(
                    getString(R.string.text_title_verify_pwd_settings), this);
            params.setDescription(getString(R.string.text_des_input_custom_pwd_type_settings));
            params.setAuthType(9);
            params.needResult = true;
            AuthUtil.startEnhancedLockAuth(this,
                                           params,
                                           1004);
        } else if (id == R.id.ly_lock_time_settings) {
            // A new dialog is built only when none exists or the previous one is no longer
            // showing, which stops repeated taps from stacking dialogs.
            if (lockTimeDialog == null || !lockTimeDialog.isShowing()) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.dialog_lock_time_layout, null);
                followLockScreenButton =
                        scrollView.findViewById(R.id.checkbox_lock_follow_lock_screen);
                exitAppButton = scrollView.findViewById(R.id.checkbox_lock_exit_app);
                // Reads the same setting and default as refreshSettings, so the dialog opens with
                // the radio that matches the row's label. Listeners created with 0 and 1 carry the
                // two choices.
                int currentTimeType = SettingsEx.Secure.getIntForUser(getContentResolver(),
                        "parallel_space_auth_time", 0, 0);
                updateLockTimeRadio(currentTimeType);
                followLockScreenButton.setOnClickListener(new TimeLockClickListener(this, 0));
                exitAppButton.setOnClickListener(new TimeLockClickListener(this, 1));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.customer_lock_time);
                // The cancel button has no listener, so by AlertDialog's standard behavior it only
                // dismisses the dialog.
                builder.setView(scrollView).setNegativeButton(getResources().getText(R.string.text_cancel_dialog_settings), null);
                lockTimeDialog = builder.create();
                lockTimeDialog.show();
                EventReporter.report(992311010, "{\"click_event\":%d}", 3);
            }
        } else if (id == R.id.ly_finger) {
            // Tapping the whole fingerprint or face row is routed to updateSwitch with that row's
            // switch, so the row and its switch lead to the same handling.
            updateSwitch(fingerSwitch);
        } else if (id == R.id.ly_face) {
            updateSwitch(faceSwitch);
        } else {
            LogUtils.warn(TAG, "unknown id " + id);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        // Detaching every listener while stopped keeps background state changes from firing the
        // switch callbacks. refreshSettings attaches them again.
        setListeners(null, null);
    }

    /**
     * Creates the service reference lazily on first call and caches it. Callers that then read the
     * fingerprintManager field directly rely on this call having been made first.
     */
    public final FingerprintManager getFingerprintManager() {
        if (fingerprintManager == null) {
            fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        return fingerprintManager;
    }

    /**
     * Does nothing until the dialog has been inflated, since the radio buttons are null before
     * that. It checks one radio and updates the row label to match, using the same 0 and non-0
     * rule as refreshSettings.
     */
    public final void updateLockTimeRadio(int currentTimeType) {
        if (followLockScreenButton == null || exitAppButton == null || lockTimeText == null) {
            LogUtils.error(TAG, "setCheckbox null");
            return;
        }

        if (currentTimeType == 0) {
            followLockScreenButton.setChecked(true);
            lockTimeText.setText(getResources().getString(R.string.lock_follow_lock_screen));
        } else {
            exitAppButton.setChecked(true);
            lockTimeText.setText(getResources().getString(R.string.lock_exit_app));
        }
    }

    /**
     * Passing null for both arguments detaches every card and switch, which is how onStop stops
     * callbacks.
     */
    public final void setListeners(View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        pwdTypeCard.setOnClickListener(clickListener);
        customPwdCard.setOnClickListener(clickListener);
        customPwdQuestionCard.setOnClickListener(clickListener);
        fingerCard.setOnClickListener(clickListener);
        faceCard.setOnClickListener(clickListener);
        fingerSwitch.setOnCheckedChangeListener(checkedChangeListener);
        faceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        lockTimeCard.setOnClickListener(clickListener);
    }

    /**
     * Sets or clears auth bit 2 and reports click event 1, with result "1" when enabled and "0"
     * when disabled.
     */
    public final void saveFaceSetting(boolean saveFlag) {
        int eventCode = 1;
        if (saveFlag) {
            SettingsDbUtil.setAuthType(LockTimeAndPwdActivity.this, true, 2);
            EventReporter.report(992311011, "{\"click_event\":%d, \"result\":\"%s\"}", eventCode, "1");
        } else {
            SettingsDbUtil.setAuthType(LockTimeAndPwdActivity.this, false, 2);
            EventReporter.report(992311011, "{\"click_event\":%d, \"result\":\"%s\"}", eventCode, "0");
        }
    }

    /**
     * Sets or clears auth bit 4 and reports click event 0 with the same result strings as the face
     * variant.
     */
    public final void saveFingerSetting(boolean saveFlag) {
        int eventCode = 0;
        if (saveFlag) {
            SettingsDbUtil.setAuthType(LockTimeAndPwdActivity.this, true, 4);
            EventReporter.report(992311011, "{\"click_event\":%d, \"result\":\"%s\"}", eventCode, "1");
        } else {
            SettingsDbUtil.setAuthType(LockTimeAndPwdActivity.this, false, 4);
            EventReporter.report(992311011, "{\"click_event\":%d, \"result\":\"%s\"}", eventCode, "0");
        }
    }

    /**
     * Turning the switch on saves bit 2 immediately when a face is already enrolled. Otherwise it
     * opens the system face-unlock settings for the current user under request code 302 and saves
     * nothing yet. Turning it off always clears the bit.
     */
    public final void updateFaceSwitch(boolean isChecked) {
        if (isChecked) {
            boolean hasEnrolledFaces = false;
            if (faceRecognizeManager == null) {
                faceRecognizeManager = new FaceRecognizeManager(LockTimeAndPwdActivity.this, null);
            }
            if (faceRecognizeManager != null) {
                int[] faceIds = faceRecognizeManager.getEnrolledFaceIDs();
                if (faceIds != null && faceIds.length > 0) {
                    saveFaceSetting(true);
                    hasEnrolledFaces = true;
                }
            }
            // When the settings activity cannot be found, only an error is logged, and the switch
            // stays in whatever state the user set.
            if (!hasEnrolledFaces) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings",
                        "com.android.settings.facechecker.unlock.FaceUnLockSettingsActivity");
                try {
                    ActivityLauncher.startActivityForResultAsUser(this, intent,
                            302, UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
                } catch (ActivityNotFoundException e) {
                    LogUtils.error(TAG, "setface activity not found");
                }
            }
        } else {
            saveFaceSetting(false);
        }
    }

    /**
     * Turning the switch on saves bit 4 immediately when a fingerprint is enrolled. Otherwise it
     * opens the system fingerprint settings under request code 301, whose result is handled as
     * message 3011 or 3012. Turning it off always clears the bit.
     */
    public final void updateFingerSwitch(boolean isChecked) {
        if (isChecked) {
            if (getFingerprintManager() != null && fingerprintManager.hasEnrolledFingerprints()) {
                saveFingerSetting(true);
            } else {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings",
                        "com.android.settings.fingerprint.FingerprintSettingsActivity");
                try {
                    ActivityLauncher.startActivityForResultAsUser(this, intent,
                            301, UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
                } catch (ActivityNotFoundException e) {
                    LogUtils.error(TAG, "setfinger activity not found");
                }
            }
        } else {
            saveFingerSetting(false);
        }
    }

    /**
     * Runs on the main looper and does the second half of each flow started in onActivityResult,
     * calling back into the outer activity's views and methods.
     */
    private final class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 205, 206 and 207 open the next password screen. Codes 3011/3012 and 3021/3022
            // finish fingerprint and face enrolment, and 303 only logs a failed verification.
            switch (msg.what) {
                case 205:
                    String subtitle_input =
                            getResources().getString(R.string.text_title_input_new_pwd_settings);
                    String des_pwd_rule_input =
                            getResources().getString(R.string.text_des_input_new_pwd_settings,
                                                     Integer.valueOf(6));
                    Intent pwdIntent = AuthUtil.buildAuthIntent(getPackageName(), subtitle_input, des_pwd_rule_input);
                    pwdIntent.setClassName("com.hihonor.coauthservice",
                            "com.hihonor.unifiedauthwidget.fullscreen.activity.custompassword.ResetPasswordNormalActivity");
                    // Its result comes back as request 304, which only reports success or failure.
                    ActivityLauncher.startActivityForResultAsUser(LockTimeAndPwdActivity.this,
                            pwdIntent,
                            304,
                            UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
                    break;
                case 206:
                    subtitle_input = getResources().getString(R.string.text_title_reset_pwd_question_settings);
                    String des_for_pwd_question =
                            getResources().getString(R.string.text_des_reset_pwd_question_settings);
                    Intent questionIntent = AuthUtil.buildAuthIntent(getPackageName(),
                            subtitle_input, des_for_pwd_question);
                    questionIntent.setClassName("com.hihonor.coauthservice",
                            "com.hihonor.unifiedauthwidget.fullscreen.activity.custompassword.PasswordProtectResetActivity");
                    // Its result comes back as request 305, reported with event 1.
                    ActivityLauncher.startActivityForResultAsUser(LockTimeAndPwdActivity.this,
                            questionIntent,
                            305,
                            UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
                    break;
                case 207: {
                    Intent intent = new Intent(LockTimeAndPwdActivity.this, ParallelSpaceSettingsResetPwdTypeActivity.class);
                    // The inherited isFromLauncher flag is passed on as the "fromActivity" extra
                    // so the next screen knows it came from the launcher.
                    if (isFromLauncher) {
                        intent.putExtra("fromActivity", "fromLauncher");
                    }
                    ActivityLauncher.startActivity(LockTimeAndPwdActivity.this, intent);
                    break;
                }
                case 3011:
                    // Re-runs the on path, which now finds the new enrolment and saves bit 4, then
                    // shows the switch as checked.
                    updateFingerSwitch(true);
                    setSwitchCheckedQuietly(fingerSwitch, true, LockTimeAndPwdActivity.this);
                    break;
                case 3012:
                case 3013:
                    // On failed enrolment the bit is cleared and the switch shown off, undoing the
                    // check the user just made.
                    updateFingerSwitch(false);
                    setSwitchCheckedQuietly(fingerSwitch, false, LockTimeAndPwdActivity.this);
                    break;
                case 3021:
                    // Same as the fingerprint success path but for bit 2, now that enrolled face
                    // IDs exist.
                    updateFaceSwitch(true);
                    setSwitchCheckedQuietly(faceSwitch, true, LockTimeAndPwdActivity.this);
                    break;
                case 3022:
                case 3023:
                    // On failed face enrolment the stored bit is cleared and the switch is shown
                    // off.
                    updateFaceSwitch(false);
                    setSwitchCheckedQuietly(faceSwitch, false, LockTimeAndPwdActivity.this);
                    break;
                // Failed verification only logs here. Any analytics report for it was already sent
                // in onActivityResult.
                case 303:
                    LogUtils.error(TAG, "Errors happened in setting.");
                    break;
                default:
                    break;
            }
        }
    }
}
