/*
 * Shows a settings page with two cards, one for location anti-tracking and one for ad
 * anti-tracking, each with an optional red-dot badge. onCreate inflates the layout, installs the
 * toolbar as the action bar with an up arrow, registers the activity as click listener on both
 * cards and keeps references to the two badge views. A card click starts a settings screen in
 * another package, reports the click and writes 0 to that card's red-dot secure setting. onResume
 * reads the badge flags through SettingsDbUtil each time the page comes to the front and shows or
 * hides each badge.
 */
package com.hihonor.parallelspace.setting.preventtracking;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;

import parallel.ActivityLauncher;
import parallel.EventReporter;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

/**
 * 防跟踪设置页面，包含位置防跟踪和广告防跟踪入口
 */
public class PreventTrackingSetActivity extends RingBaseActivity implements View.OnClickListener {

    /**
     * Log tag used for the warning about an unexpected click id.
     */
    private final static String TAG = "PreventTrackingSetActivity";

    /**
     * Badge views looked up in onCreate and toggled in onResume; onResume always runs after
     * onCreate, so they are set by then as long as the layout holds those ids.
     */
    public HwTextView locationRedCircle;
    public HwTextView adRedCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.prevent_tracking_set_activity));
        HnPatternUtil.setViewFlags(this);

        HwToolbar toolbar = findViewById(R.id.prevent_tracking_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        // Guarded because getActionBar may return null; the up arrow is then simply not shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        HnListCardLayout locationTrackingView = findViewById(R.id.ly_prevent_location_tracking_settings);
        locationTrackingView.setOnClickListener(this);
        HnListCardLayout adTrackingView = findViewById(R.id.ly_prevent_ad_tracking_settings);
        adTrackingView.setOnClickListener(this);

        locationRedCircle = findViewById(R.id.prevent_location_tracking_red_circle);
        adRedCircle = findViewById(R.id.prevent_ad_tracking_red_circle);

        // 设置页面的模糊效果
        HnBlurBasePattern patternView = findViewById(R.id.activity_root_layout);
        HwScrollView scrollView = findViewById(R.id.scroll_settings);
        HnPatternUtil.bindToolbarBlur(toolbar, patternView, scrollView);

        applyWindowInsetsPadding(patternView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the page, but the item is still passed to super, whose return value
        // becomes the result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each card starts a screen identified by both an action and a target package, so only
        // that package can receive the intent.
        if (id == R.id.ly_prevent_location_tracking_settings) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.permissioncontroller.action.HN_ANTI_LOCATION_TRACKING")
                    .setPackage("com.android.permissioncontroller");
            // NEW_TASK lets the target screen start in a task of its own affinity instead of
            // joining this page's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(this, intent, null);
            // Event value 6 marks the location card; the ad card reports 7 under the same event
            // id.
            EventReporter.report(992311010, "{\"click_event\":%d}", 6);
            // Writing 0 for user 0 marks the badge as seen; onResume only shows a badge whose flag
            // reads exactly 1.
            SettingsEx.Secure.putIntForUser(getContentResolver(), "parallel_space_location_red_circle", 0, 0);
        } else if (id == R.id.ly_prevent_ad_tracking_settings) {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.action.OAID_SETTINGS").setPackage("com.hihonor.id");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(this, intent, null);
            EventReporter.report(992311010, "{\"click_event\":%d}", 7);
            // Same clearing step as for the location card, applied to the ad badge flag.
            SettingsEx.Secure.putIntForUser(getContentResolver(), "parallel_space_ad_red_circle", 0, 0);
        } else {
            // Any other view id is only logged and starts no screen.
            LogUtils.warn(TAG, "unknown id " + id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 红点标记为 1 时显示红点
        if (SettingsDbUtil.getPreventLocationTrackRedCircle(this) == 1) {
            locationRedCircle.setVisibility(View.VISIBLE);
        } else {
            locationRedCircle.setVisibility(View.GONE);
        }
        if (SettingsDbUtil.getPreventAdTrackRedCircle(this) == 1) {
            adRedCircle.setVisibility(View.VISIBLE);
        } else {
            adRedCircle.setVisibility(View.GONE);
        }
    }
}
