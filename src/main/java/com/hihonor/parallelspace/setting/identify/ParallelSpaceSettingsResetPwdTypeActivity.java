/*
 * Lets the user switch the parallel space between lock-screen (PIN) verification and a separate
 * space password, shown as two mutually exclusive checked text views. onResume reads the stored
 * state through refreshSettings and attaches the click listener, and onStop detaches it. A click
 * on the unselected option starts an external flow: keyguard verification or lock-screen settings
 * for PIN, and a set-password screen for the custom password. onActivityResult sends the outcomes
 * either straight to selectPinPassword or through PwdTypeHandler on the main looper. Both success
 * paths store the new type via SettingsDbUtil and finish the activity.
 */
package com.hihonor.parallelspace.setting.identify;

import android.app.ActionBar;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

import parallel.ActionRunnable;
import parallel.CommonUtils;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

/**
 * Reset password unlock type and set space password
 */
public class ParallelSpaceSettingsResetPwdTypeActivity extends ParallelSpaceSettingBaseActivity implements
        View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;

    private static final String TAG = "ParallelSpaceSettingsResetPwdTypeActivity";

    /**
     * Both checkbox fields are assigned in onCreate. The listener, refresh and selection methods
     * use them without null checks, so they must only run after onCreate.
     */
    public CheckedTextView pinCheckBox;
    public CheckedTextView customCheckBox;
    /**
     * Bound to the main looper. onActivityResult sends success messages here, so the state change
     * runs in a later main-thread pass rather than inside the result callback.
     */
    public final PwdTypeHandler handler = new PwdTypeHandler();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonUtils.logIndexed("resultCode=", resultCode, TAG);
        // Request code 1008 is the one passed to startEnhancedLockAuth in onClick. Codes 201 and
        // 202 are only matched here.
        switch (requestCode) {
            case 201:
                // Unlike the other two codes, this branch accepts any result other than
                // RESULT_CANCELED. So RESULT_OK or any custom result code counts as success.
                if (resultCode != RESULT_CANCELED) {
                    LogUtils.info(TAG, "set keyguard password success");
                    // Must run before selectPinPassword, because that call ends with finish().
                    setAuthNeeded(0);
                    selectPinPassword();
                } else {
                    LogUtils.error(TAG, "set keyguard password failed");
                }
                break;
            case 202:
                if (resultCode == RESULT_OK) {
                    LogUtils.info(TAG, "set space password success");
                    // Hands off to PwdTypeHandler, which stores the custom type and finishes the
                    // activity.
                    handler.sendEmptyMessage(PwdTypeHandler.SET_SPACE_PWD_SUC);
                } else {
                    LogUtils.error(TAG, "set space password failed");
                }
                break;
            case 1008:
                if (resultCode == RESULT_OK) {
                    LogUtils.info(TAG, "check pin successed");
                    handler.sendEmptyMessage(PwdTypeHandler.VERIFY_PIN_SUC);
                } else {
                    LogUtils.error(TAG, "change pwd type failed");
                }
                break;
            default:
                LogUtils.error(TAG, "unknown request code " + requestCode);
        }
    }

    @Override
    public void onClick(View view) {
        LogUtils.info(TAG, "checkBoxPin.isClickable() " + pinCheckBox.isClickable());
        LogUtils.info(TAG, "checkBoxCustom.isClickable() " + customCheckBox.isClickable());

        int id = view.getId();
        if (id == R.id.checkbox_pin_pwd_type_settings) {
            // Only changing from custom password to PIN requires authentication
            if (!pinCheckBox.isChecked()) {
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // Verification needs a secure keyguard. Without one, the user is sent to
                // lock-screen settings first instead of being asked to verify.
                if (km.isKeyguardSecure()) {
                    AuthParameters params = AuthUtil.createVisitParams(this,
                            getString(R.string.text_title_verify_pwd_settings), false);
                    params.setDescription(getString(R.string.text_des_input_keyguard_settings));
                    params.setAuthType(1);
                    params.enhancedAuth = true;
                    // The result comes back in onActivityResult under 1008, and only RESULT_OK
                    // leads to VERIFY_PIN_SUC.
                    AuthUtil.startEnhancedLockAuth(this, params, 1008);
                } else {
                    LogUtils.info(TAG, "to set keyguard");
                    AuthUtil.openLockScreenSettings(this);
                }
            }
        } else if (id == R.id.checkbox_custom_pwd_type_settings) {
            if (!customCheckBox.isChecked()) {
                LogUtils.info(TAG, "to set space pwd");
                // Switching to the custom password needs no prior verification, unlike the PIN
                // branch. The description string is formatted with the integer 6 as its argument.
                AuthUtil.startSetPassword(this, getResources()
                        .getString(R.string.text_title_set_pwd_settings), getResources()
                        .getString(R.string.text_des_input_new_pwd_settings,
                                Integer.valueOf(6)), false);
            }
        } else {
            LogUtils.error(TAG, "unknown view id " + id);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parallel_space_settings_reset_pwd_type);
        HnPatternUtil.setViewFlagsNotBlur(this);
        applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
        setActionBar((HwToolbar) findViewById(R.id.toolbar_pwd_type_settings));
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.text_pwd_type_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        pinCheckBox = findViewById(R.id.checkbox_pin_pwd_type_settings);
        customCheckBox = findViewById(R.id.checkbox_custom_pwd_type_settings);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshSettings();
        setListener(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        setListener(null);
    }

    @Override
    public final void refreshSettings() {
        // The option that is already checked is made unclickable, so only the other option can
        // fire onClick. For example, when isPinSet returns true, the custom box is checked and
        // locked, and only the PIN box reacts.
        if (AuthUtil.isPinSet(this)) {
            LogUtils.info(TAG, "isCustomPassword");
            customCheckBox.setChecked(true);
            customCheckBox.setClickable(false);
            pinCheckBox.setClickable(true);
        } else {
            LogUtils.info(TAG, "isLockScreenPassword");
            pinCheckBox.setChecked(true);
            pinCheckBox.setClickable(false);
            customCheckBox.setClickable(true);
        }
    }

    private void setListener(View.OnClickListener listener) {
        pinCheckBox.setOnClickListener(listener);
        customCheckBox.setOnClickListener(listener);
    }

    /**
     * Shared end point of both PIN success paths (the 1008 verification and the 201 result). It
     * flips the boxes, stores the auth type with false via SettingsDbUtil, cancels pending auth
     * through AuthUtil.cancelAuth2 and closes the activity.
     */
    public final void selectPinPassword() {
        pinCheckBox.setChecked(true);
        pinCheckBox.setClickable(false);
        customCheckBox.setClickable(true);
        customCheckBox.setChecked(false);
        SettingsDbUtil.setAuthType(this, false, 8);
        AuthUtil.cancelAuth2(this);
        finish();
    }

    /**
     * A non-static inner handler, so its cases can touch the checkboxes and call
     * selectPinPassword. It holds a reference to the activity while messages are queued.
     */
    private class PwdTypeHandler extends Handler {
        public static final int VERIFY_PIN_SUC = 102;
        public static final int SET_SPACE_PWD_SUC = 101;

        PwdTypeHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            LogUtils.info(TAG, " handleMessage msg " + msg.what);
            switch (msg.what) {
                case VERIFY_PIN_SUC:
                    selectPinPassword();
                    break;
                // Mirror of selectPinPassword for the custom password. It stores the type with
                // true and posts an ActionRunnable to AuthUtil.bindHandler instead of cancelling
                // auth, then finishes.
                case SET_SPACE_PWD_SUC:
                    customCheckBox.setChecked(true);
                    customCheckBox.setClickable(false);
                    pinCheckBox.setClickable(true);
                    pinCheckBox.setChecked(false);
                    SettingsDbUtil.setAuthType(ParallelSpaceSettingsResetPwdTypeActivity.this, true, 8);
                    AuthUtil.bindHandler.post(new ActionRunnable(
                        ParallelSpaceSettingsResetPwdTypeActivity.this, false));
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
