/*
 * Settings screen for picking the desktop layout type and for opening wallpaper settings. onCreate
 * binds the views and labels each option by formatting one string resource with a pair of numbers
 * chosen by device kind. Large tablets also get a third option. refreshSettings checks the radio
 * button for the saved type and then attaches this activity as click listener, and onStop detaches
 * it again. Tapping an option row or its radio button calls saveLayoutType. It checks the button,
 * stores the type, and broadcasts a desktop refresh and reports an event only when the value
 * changed.
 */
package com.hihonor.parallelspace.setting.desktop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.parallelspace.setting.wallpaper.WallPaperSetActivity;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import parallel.ActivityLauncher;
import parallel.HnPatternUtil;
import parallel.EventReporter;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;

/**
 * 桌面布局设置界面
 */
public class DesktopSettingActivity extends ParallelSpaceSettingBaseActivity implements View.OnClickListener {
    /**
     * The third row and radio button further down stay null unless onCreate runs the large-tablet
     * branch.
     */
    public LinearLayout firstLayout;

    public LinearLayout secondLayout;

    public LinearLayout thirdLayout;

    public HnListCardLayout wallpaperSettingsCard;

    public HwRadioButton firstRadioButton;

    public HwRadioButton secondRadioButton;

    public HwRadioButton thirdRadioButton;

    /**
     * Passing null removes the listeners. If any view used on every device is missing, none of
     * them get the listener; the third pair is set only on tablets where it was found.
     */
    private void setListener(View.OnClickListener listener) {
        if (null == wallpaperSettingsCard
                || null == firstLayout || null == secondLayout
                || null == firstRadioButton || null == secondRadioButton) {
            LogUtils.error("DesktopSettingActivity", "setListener parameters null");
            return;
        }
        wallpaperSettingsCard.setOnClickListener(listener);
        firstLayout.setOnClickListener(listener);
        secondLayout.setOnClickListener(listener);
        firstRadioButton.setOnClickListener(listener);
        secondRadioButton.setOnClickListener(listener);
        if (Constants.IS_TABLET && thirdLayout != null && thirdRadioButton != null) { // 只有平板才需要
            thirdLayout.setOnClickListener(listener);
            thirdRadioButton.setOnClickListener(listener);
        }
    }

    @Override
    public final void refreshSettings() {
        // Listeners are removed while the saved type is read and the matching radio is checked.
        // They are then set to this activity again, which also restores those cleared in onStop.
        setListener(null);
        int type = SharedPreferenceUtil.getLayoutType(this);
        LogUtils.info("DesktopSettingActivity", "initData: type = " + type);
        checkLayoutRadio(type);
        setListener(this);
    }

    @Override
    public void onClick(View view) {
        // A row and its radio button map to the same type, 0 to 2. The wallpaper card opens
        // WallPaperSetActivity and reports event 992311010 with click_event 1.
        int id = view.getId();
        if (id == R.id.ly_set_wallpaper_settings) {
            ActivityLauncher.startActivity(this, new Intent(this, WallPaperSetActivity.class),
                    null);
            EventReporter.report(992311010,
                    "{\"click_event\":%d}",
                    1);
        } else if (id == R.id.linearlayout_first_layout || id == R.id.radio_button_first_layout) {
            saveLayoutType(0);
        } else if (id == R.id.linearlayout_second_layout || id == R.id.radio_button_second_layout) {
            saveLayoutType(1);
        } else if (id == R.id.linearlayout_third_layout || id == R.id.radio_button_third_layout) {
            saveLayoutType(2);
        } else {
            LogUtils.warn("DesktopSettingActivity", "onClick: unknown id " + id);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_desktop_setting);
        HnPatternUtil.setViewFlags(this);
        initActionBar();
        // This title is the prefix of each radio button's content description.
        String sheetTitle = getResources().getString(R.string.desktop_layout);
        wallpaperSettingsCard = findViewById(R.id.ly_set_wallpaper_settings);
        firstRadioButton = findViewById(R.id.radio_button_first_layout);
        secondRadioButton = findViewById(R.id.radio_button_second_layout);
        firstLayout = findViewById(R.id.linearlayout_first_layout);
        secondLayout = findViewById(R.id.linearlayout_second_layout);
        HwTextView tvFirstLayout = findViewById(R.id.text_view_first_layout);
        // These labels, made from 4 and 3 and from 5 and 3, are kept when the device is not a
        // tablet.
        String item1 = getResources().getString(R.string.six_plus_three, 4, 3);
        HwTextView tvSecondLayout = findViewById(R.id.text_view_second_layout);
        String item2 = getResources().getString(R.string.six_plus_three, 5, 3);
        AppCompatImageView ivFirstLayout = findViewById(R.id.image_view_first_layout);
        AppCompatImageView ivSecondLayout = findViewById(R.id.image_view_second_layout);
        // In foldable fullscreen, both preview images switch to their folded drawables.
        boolean isFoldFullscreen = SpaceUtils.isFoldScreenFullscreen(this);
        ivFirstLayout.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                isFoldFullscreen ? R.drawable.ic_first_layout_folded : R.drawable.ic_first_layout, getTheme()));
        ivSecondLayout.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                isFoldFullscreen ? R.drawable.ic_second_layout_folded : R.drawable.ic_second_layout, getTheme()));
        // Tablets under 12 inches relabel the options to 6 and 3, and 5 and 3, and keep two of
        // them. Larger tablets show a third option, giving 7, 6 and 5, each with 3.
        if (Constants.IS_TABLET) {
            // 平板
            if (SpaceUtils.isSmallTablet(this)) {
                // 大屏
                item1 = getResources().getString(R.string.six_plus_three, 6, 3);
                item2 = getResources().getString(R.string.six_plus_three, 5, 3);
            } else {
                // 小屏
                thirdRadioButton = findViewById(R.id.radio_button_third_layout);
                // These views are looked up only in this branch, so on phones and smaller tablets
                // the third fields stay null. setListener and checkLayoutRadio then skip them.
                thirdLayout = findViewById(R.id.linearlayout_third_layout);
                View thirdDivider = findViewById(R.id.radio_button_third_gap);
                HwTextView tvThirdLayout = findViewById(R.id.text_view_third_layout);
                HwImageView ivThirdLayout = findViewById(R.id.image_view_third_layout);
                // The third option reuses the folded drawable of the second layout as its preview.
                ivThirdLayout.setImageDrawable(ResourcesCompat.
                        getDrawable(getResources(), R.drawable.ic_second_layout_folded, getTheme()));
                item1 = getResources().getString(R.string.six_plus_three, 7, 3);
                item2 = getResources().getString(R.string.six_plus_three, 6, 3);
                String item3 = getResources().getString(R.string.six_plus_three, 5, 3);
                tvThirdLayout.setText(item3);
                // The title and the label are joined with no separator between them.
                thirdRadioButton
                        .setContentDescription(sheetTitle
                                + item3);
                // The third button, image, row and divider are made visible only here.
                thirdRadioButton.setVisibility(View.VISIBLE);
                ivThirdLayout.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);
                thirdDivider.setVisibility(View.VISIBLE);
            }
        }
        tvFirstLayout.setText(item1);
        tvSecondLayout.setText(item2);
        firstRadioButton
                .setContentDescription(sheetTitle
                        + item1);
        secondRadioButton
                .setContentDescription(sheetTitle
                        + item2);
        initCommonViews();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clicks are off from here until refreshSettings sets the listeners again.
        setListener(null);
    }

    /**
     * 保存布局类型
     *
     * @param type 布局类型
     */
    public final void saveLayoutType(int type) {
        // The old value is read before the write, so the change can be detected. Tapping the
        // option already stored writes the same value again but sends no broadcast and no event.
        checkLayoutRadio(type);
        int oldType = SharedPreferenceUtil.getLayoutType(this);
        // The type goes under key layoutType in the private preferences file
        // ParallelSpaceLauncher. apply() writes it to disk in the background.
        SharedPreferences.Editor editor = this.getSharedPreferences("ParallelSpaceLauncher",
                Context.MODE_PRIVATE).edit();
        editor.putInt("layoutType", type);
        editor.apply();
        if (oldType != type) {
            sendBroadcast(new Intent("com.hihonor.parallelspace.DESKTOP_REFRESH"));
            // Reports click_event 5 with the new type formatted as the result string.
            EventReporter.report(992311011,
                    "{\"click_event\":%d, \"result\":\"%s\"}",
                    5, type);
        }
    }

    /**
     * Only the matching button is set checked; none is unchecked here. A value outside 0 to 2, or
     * 2 when the third button was never found, changes nothing.
     */
    public final void checkLayoutRadio(int type) {
        switch (type) {
            case 0:
                if (firstRadioButton != null) {
                    firstRadioButton.setChecked(true);
                }
                break;
            case 1:
                if (secondRadioButton != null) {
                    secondRadioButton.setChecked(true);
                }
                break;
            case 2:
                if (thirdRadioButton != null) {
                    thirdRadioButton.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
