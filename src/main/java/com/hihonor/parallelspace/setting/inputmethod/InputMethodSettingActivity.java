/*
 * Shows one switch that turns a clean input-method mode on or off and stores the choice with
 * SettingsDbUtil. onResume calls refreshSettings, which shows the row only when DeviceCapability
 * reports the mode enabled, syncs the switch to the stored type and attaches listeners; onStop
 * detaches them. A one-shot global-layout listener sizes the illustration image from the blur
 * pattern's height once layout has happened.
 */
package com.hihonor.parallelspace.setting.inputmethod;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import parallel.CommonUtils;
import parallel.DeviceCapability;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public class InputMethodSettingActivity extends ParallelSpaceSettingBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "InputMethodSettingActivity";

    /**
     * These view fields are filled by initViews in onCreate. refreshSettings, setListener and
     * onGlobalLayout each check them for null and only log when any are missing.
     */
    public HnListCardLayout cleanImeLayout;
    public HwSwitch cleanImeSwitch;
    public HwImageView offlineImage;
    public HnBlurBasePattern blurPattern;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_offline_input_method);
        HnPatternUtil.setViewFlags(this);
        initActionBar();
        initViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshSettings();
        // Registered on each resume and removed in onGlobalLayout after its first call. So the
        // image is resized once per resume, after the pattern has a measured height.
        if (blurPattern != null) {
            blurPattern.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        setListener(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ly_clean_inputmethod_switch_settings) {
            // A tap anywhere on the row is handed to the base class's updateSwitch together with
            // the switch.
            updateSwitch(cleanImeSwitch);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.switch_clean_inputmethod_settings) {
            // Turning the mode on also calls protectInputMethodProcess. Turning it off only resets
            // the flag and the stored type to 0, with no matching call.
            if (isChecked) {
                LogUtils.info(TAG, "switch to Clean IME");
                DeviceCapability.setCleanImeEnabled(1);
                DeviceCapability.protectInputMethodProcess();
                SettingsDbUtil.setInputMethodType(this, 1);
            } else {
                LogUtils.info(TAG, "switch to normal IME");
                DeviceCapability.setCleanImeEnabled(0);
                SettingsDbUtil.setInputMethodType(this, 0);
            }
        } else {
            LogUtils.warn(TAG, "unknown checked id " + compoundButton.getId());
        }
    }

    @Override
    public final void refreshSettings() {
        if (cleanImeLayout == null
                || cleanImeSwitch == null) {
            LogUtils.error(TAG, "initData parameters null");
            return;
        }

        boolean supportCleanIme = DeviceCapability.isCleanImeEnabled();
        cleanImeLayout.setVisibility(supportCleanIme ? View.VISIBLE : View.GONE);
        int inputMethodSwitch = SettingsDbUtil.getInputMethodType(this);
        // The switch is checked only when the stored type is exactly 1, which is the value
        // onCheckedChanged writes when enabling. Any other stored value shows it as off.
        setSwitchCheckedQuietly(cleanImeSwitch,
                inputMethodSwitch == 1, this);
        LogUtils.info(TAG, "initData supportCleanIme " + supportCleanIme + ";inputMethodSwitch "
                + inputMethodSwitch);
        setListener(this);
    }

    /**
     * Passing null clears both listeners; onStop does this, and refreshSettings restores them.
     */
    private void setListener(InputMethodSettingActivity listener) {
        if (cleanImeLayout == null
                || cleanImeSwitch == null) {
            LogUtils.error(TAG, "setListener parameters null");
            return;
        }

        cleanImeLayout.setOnClickListener(listener);
        cleanImeSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    public final void onGlobalLayout() {
        if (offlineImage == null || blurPattern == null) {
            LogUtils.error(TAG, "updateImageSize parameters null");
        } else {
            // Integer division truncates, so a 1000-pixel-high pattern gives a 333 by 333 image.
            int imageSize = blurPattern.getHeight() / 3;
            CommonUtils.logIndexed("updateImageSize : size = ", imageSize, TAG);
            offlineImage.getLayoutParams().height = imageSize;
            offlineImage.getLayoutParams().width = imageSize;
            offlineImage.requestLayout();
        }
        // The listener is removed even when the views are missing, so it never fires more than
        // once per registration.
        if (blurPattern != null) {
            blurPattern.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private void initViews() {
        cleanImeLayout = findViewById(R.id.ly_clean_inputmethod_switch_settings);
        cleanImeSwitch = findViewById(R.id.switch_clean_inputmethod_settings);
        offlineImage = findViewById(R.id.iv_offline_input_method);
        blurPattern = findViewById(R.id.blur_pattern_setting);
        initCommonViews();
    }
}
