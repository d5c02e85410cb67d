/*
 * Drives the screen for the parallel space's hiding settings: a master switch, five child
 * switches, a pager of illustration videos, and a hint dialog with a pager of Lottie animations.
 * onCreate finds the views and builds the illustration pager through TracelessPagerHelper, which
 * receives switchHandler. Each onStart registers one content observer on four setting URIs, loads
 * switch states, binds the click and check listeners, and starts a repeating one-second poll for
 * the pinned launcher shortcut; onStop undoes the listeners and the observer. switchHandler runs
 * on the main looper: it applies switch states posted to it, runs the shortcut poll, and advances
 * the dialog pager. The isUpdatingSwitches flag stops the master switch's cascade from recomputing
 * the master state while the children change.
 */
package com.hihonor.parallelspace.setting.desktop;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.parallelspace.setting.view.SettingTextureView;
import com.hihonor.parallelspace.setting.view.SettingViewPager;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;

import parallel.AccessibilityHelper;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.CommonUtils;
import parallel.EventReporter;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import parallel.LottieAdapter;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.ShortcutHelper;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;
import parallel.SwitcherContentObserver;
import parallel.TextureFlagSetter;
import parallel.TextureViewTask;
import parallel.TracelessPagerAdapter;
import parallel.TracelessPagerHelper;
import parallel.TracelessSwitchListener;
import parallel.TracelessVideoAdapter;
import parallel.TracelessWindowFocusListener;

public class TracelessSettingActivity extends ParallelSpaceSettingBaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zero serves as the first page index, the flag passed to TextureFlagSetter, the fallback
     * layout height and the non-pinch flag of showHintDialog.
     */
    public static final int DEFAULT_FLAG = 0;

    public SettingViewPager illustrationPager;

    public HwDotsPageIndicator illustrationIndicator;

    public SettingViewPager dialogPager;

    public HwDotsPageIndicator dialogIndicator;

    public TracelessVideoAdapter illustrationAdapter;

    public LottieAdapter dialogAdapter;

    public AlertDialog hintDialog; // 弹窗

    public HwSwitch hideTracelessSwitch; // 隐身开关按键

    public HwSwitch pinchOutSwitch; // 桌面双指捏合开关按键

    public HwSwitch launcherIconSwitch; // 桌面图标开关按键

    public HwSwitch recentTaskSwitch; // 移出最近任务列表开关按键

    public HwSwitch settingEntrySwitch; // 移出设置卡片入口开关按键

    public HwSwitch portalEntrySwitch; // 隐身模式入口卡片开关按键

    public View tracelessPanel; // 子开关面板

    public HnBlurBasePattern blurPattern; // 模糊背景布局

    public HnListCardLayout hideTracelessLayout;  // 一级开关布局

    public HnListCardLayout launcherIconLayout;  // 图标设置布局

    public HnListCardLayout pinchOutLayout;  // 双指捏合布局

    public HnListCardLayout recentTaskLayout;  // 最近任务布局

    public HnListCardLayout settingEntryLayout;  // 独立设置卡片布局

    public HnListCardLayout portalEntryLayout;  // 隐身模式入口卡片布局

    /**
     * Set from the screen reader state and again when the dialog has a single page or the user
     * drags it; while true, message 104 leaves the page alone and a newly selected page's
     * animation repeats forever.
     */
    public boolean isDialogStopAnimLoop = false; // 对话框：是否停止自动翻页并循环播放当前动画

    /**
     * Reset from the screen reader state on every onResume and set to true once the user drags the
     * illustration pager; onPageSelected passes it to setLooping of the new page's view.
     */
    public boolean isStopAnimLoop = false; // 首页：是否停止自动翻页并循环播放当前视频

    /**
     * True only for the duration of the master switch's cascade in onCheckedChanged;
     * checkTracelessPanel and the shortcut poll return early while it holds, and the launcher icon
     * event is not reported.
     */
    public boolean isUpdatingSwitches = false; // 是否有switch被动更新，避免多次触发更新

    /**
     * Read by onPageSelected before it is overwritten, so the previous page's player can be
     * released, and by restartAnimLoop to pick the page to resume.
     */
    public int currentPage = 0; // 首页：记录illustrationPager当前页

    public int dialogCurrentPage = 0; // 对话框：记录dialogPager当前页

    public TracelessWindowFocusListener windowFocusListener;

    public TracelessPagerHelper tracelessController;

    /**
     * Bound to the main looper so the setChecked calls in handleMessage run on the UI thread;
     * onDestroy removes all of its pending messages.
     */
    public final SwitchMessageHandler switchHandler = new SwitchMessageHandler(Looper.getMainLooper());

    public class SwitchMessageHandler extends Handler {
        SwitchMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null obj counts as unchecked; only the switch cases below use this value.
            boolean isChecked = msg.obj != null && (boolean) msg.obj;
            switch (msg.what) {
                case 100: // 桌面图标
                    launcherIconSwitch.setChecked(isChecked);
                    break;
                case 101: // 最近任务
                    recentTaskSwitch.setChecked(isChecked);
                    break;
                // Polls whether the self-pinned shortcut still exists; the icon switch is checked
                // when the icon is hidden, so no shortcut means checked.
                case 200: // 快捷方式状态检查
                    if (launcherIconSwitch == null || isUpdatingSwitches) {
                        return;
                    }
                    boolean hasShortcut = ShortcutHelper.searchOrRemoveShortCut(
                        TracelessSettingActivity.this, "get_self_pinned_shortcut");
                    boolean isHidden = !hasShortcut;
                    // The switch is set only when it disagrees with the launcher. While the
                    // listeners are bound, this setChecked goes through onCheckedChanged like a
                    // tap does.
                    if (isHidden != launcherIconSwitch.isChecked()) {
                        launcherIconSwitch.setChecked(isHidden);
                    }
                    // Rescheduling makes the check repeat every second; the early return above
                    // ends the loop until scheduleShortcutCheck is called again.
                    scheduleShortcutCheck();
                    break;
                case 102: // 设置卡片入口
                    settingEntrySwitch.setChecked(isChecked);
                    break;
                case 105: // 双指捏合
                    pinchOutSwitch.setChecked(isChecked);
                    break;
                case 104: // 对话框自动翻页
                    if (isDialogStopAnimLoop) {
                        return;
                    }
                    int indexDialog = dialogPager.getCurrentItem();
                    // Wraps to the first page after the last: with 2 pages, index 1 gives 1 + 1 <
                    // 2, which is false, so the pager goes back to 0.
                    indexDialog = indexDialog + 1 < dialogAdapter.getCount() ? indexDialog + 1 : 0;
                    dialogPager.setCurrentItem(indexDialog, true);
                    break;
                case 103: // 隐身模式入口
                    portalEntrySwitch.setChecked(isChecked);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each card layout id maps to its own switch, and the switch is handed to updateSwitch; ids
     * not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_traceless_hide_settings) {
            updateSwitch(hideTracelessSwitch);
        } else if (id == R.id.ly_pinch_out_settings) {
            updateSwitch(pinchOutSwitch);
        } else if (id == R.id.ly_launcher_icon_settings) {
            updateSwitch(launcherIconSwitch);
        } else if (id == R.id.ly_hide_recent_task) {
            updateSwitch(recentTaskSwitch);
        } else if (id == R.id.ly_hide_setting_card_entry) {
            updateSwitch(settingEntrySwitch);
        } else if (id == R.id.ly_hide_portal_entry) {
            updateSwitch(portalEntrySwitch);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_traceless_settings);
        // Created before the views, because createPager and getEntryLabel are used further down in
        // this method.
        tracelessController = new TracelessPagerHelper(this, switchHandler);
        HnPatternUtil.setViewFlags(this);
        initActionBar();

        blurPattern = findViewById(R.id.blur_pattern_setting);
        hideTracelessLayout = findViewById(R.id.ly_traceless_hide_settings); // 一级开关布局
        hideTracelessSwitch = findViewById(R.id.switch_traceless_hide_settings); // 一级开关
        launcherIconLayout = findViewById(R.id.ly_launcher_icon_settings); // 隐藏到launcher卡片布局
        pinchOutLayout = findViewById(R.id.ly_pinch_out_settings); // 双指捏合布局
        pinchOutSwitch = findViewById(R.id.switch_pinch_out_settings); // 双指捏合开关
        // In the demo version the pinch-out switch is shown but cannot be toggled.
        if (pinchOutSwitch != null && ApplicationUtil.isDemoVersion()) {
            pinchOutSwitch.setEnabled(false);
        }
        launcherIconSwitch = findViewById(R.id.switch_launcher_icon_settings); // 隐藏到launcher卡片开关
        recentTaskLayout = findViewById(R.id.ly_hide_recent_task); // 最近任务卡片布局
        recentTaskSwitch = findViewById(R.id.switch_hide_recent_task); // 最近任务卡片开关
        settingEntryLayout = findViewById(R.id.ly_hide_setting_card_entry);
        settingEntrySwitch = findViewById(R.id.switch_hide_setting_card_entry); // 独立设置卡片开关
        portalEntryLayout = findViewById(R.id.ly_hide_portal_entry);
        portalEntrySwitch = findViewById(R.id.switch_hide_portal_entry); // 隐身模式入口卡片开关
        tracelessPanel = findViewById(R.id.ly_traceless_hide_settings_panel); // 子开关面板
        illustrationPager = findViewById(R.id.illustration_viewpager); // 插图ViewPager
        illustrationIndicator = findViewById(R.id.illustration_pager_indicator); // 插图页指示器
        illustrationAdapter = tracelessController.createPager(); // 插图适配器
        // The pager is made focusable in touch mode so that requestFocus can move focus onto it.
        illustrationPager.setFocusableInTouchMode(true);
        illustrationPager.requestFocus();
        illustrationPager.setAdapter(illustrationAdapter);
        illustrationIndicator.setViewPager(illustrationPager);
        illustrationPager.addOnPageChangeListener(new PagePageChangeListener());
        illustrationPager.setCurrentItem(DEFAULT_FLAG);  // 当前显示页
        // With n pages the limit is n - 1, so every page stays created next to the current one;
        // for example, 3 pages give a limit of 2.
        illustrationPager.setOffscreenPageLimit(illustrationAdapter.getCount() - 1);
        illustrationPager.setContentDescription(
            tracelessController.getEntryLabel(DEFAULT_FLAG)); // 描述Pager所属的标签
        initCommonViews();
        updateDescriptionTip();
    }

    /**
     * updateDescriptionTip
     * 更新描述
     */

    private void updateDescriptionTip() {
        HwTextView description = findViewById(R.id.bt_hide_setting_card_entry_des);
        // Chooses the privacy-security wording in the China area and the overseas wording
        // everywhere else.
        description.setText(ApplicationUtil.isChinaArea() ? R.string.setting_hide_setting_card_entry_des_privacy_security :
            R.string.setting_hide_setting_card_entry_des_oversea);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered again on every start, because onGlobalLayout removes itself after its first
        // call.
        if (blurPattern != null) {
            blurPattern.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        TracelessPagerHelper helper = tracelessController;
        // The observer is created lazily because onStop sets it to null; the one instance then
        // watches all four URIs.
        if (helper.contentObserver == null) {
            helper.contentObserver = new SwitcherContentObserver(helper, helper.handler);
        }
        Context context = helper.activity;
        SpaceUtils.registerObserverSafely(context.getContentResolver(),
            TracelessPagerHelper.hideRecentTasksUri, helper.contentObserver);
        SpaceUtils.registerObserverSafely(context.getContentResolver(),
            TracelessPagerHelper.hideSettingEntryUri, helper.contentObserver);
        SpaceUtils.registerObserverSafely(context.getContentResolver(),
            TracelessPagerHelper.hidePortalEntryUri, helper.contentObserver);
        SpaceUtils.registerObserverSafely(context.getContentResolver(),
            TracelessPagerHelper.hidePinchOutUri, helper.contentObserver);
        // Switch states load before bindListeners, so these initial setChecked calls can't reach
        // onCheckedChanged and so don't write settings or change shortcuts.
        initSwitchStatus();
        bindListeners(this, this);
        // 定时检查快捷方式状态
        scheduleShortcutCheck();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The listeners are cleared first, so switch changes made while the screen is stopped do
        // nothing beyond the visual change; onStart reloads the states before it binds them again.
        bindListeners(null, null);
        TracelessPagerHelper helper = tracelessController;
        ContentResolver contentResolver = helper.activity.getContentResolver();
        SwitcherContentObserver observer = helper.contentObserver;
        if (contentResolver != null && observer != null) {
            contentResolver.unregisterContentObserver(observer);
        }
        // Cleared so the next onStart builds a fresh observer before registering it.
        helper.contentObserver = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isStopAnimLoop = AccessibilityHelper.getInstance().isScreenReaderEnabled();
    }

    @Override
    public final void onGlobalLayout() {
        // The illustrations take a third of the blur pattern's height; for example, 1200 px gives
        // 400 px, and a missing pattern gives 0.
        int patternHeight = blurPattern == null ? DEFAULT_FLAG : blurPattern.getHeight();
        int scale = 3;
        int height = patternHeight / scale;
        illustrationAdapter.setIllustrationSize(height);
        if (blurPattern != null) {
            // The listener is removed after the first layout pass, so sizing happens once per
            // start.
            blurPattern.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissHintDialog();
        // Drops every pending message, which ends the shortcut poll and any queued dialog page
        // turn.
        switchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * initSwitchStatus
     * 初始化开关
     */

    private void initSwitchStatus() {
        // Launcher快捷方式探测
        boolean shortCutExist = ShortcutHelper.searchOrRemoveShortCut(
            this, "get_self_pinned_shortcut");
        // The icon switch stores hidden, not present: when no pinned shortcut exists, it shows as
        // checked.
        setSwitchCheckedQuietly(launcherIconSwitch, !shortCutExist, this);
        boolean hidePinchOut = SettingsDbUtil.getTracelessSetting(this, "parallel_space_hide_pinch_out", false);
        setSwitchCheckedQuietly(pinchOutSwitch, hidePinchOut, this);
        boolean hideSettingEntry = SettingsDbUtil.getTracelessSetting(this,
            "parallel_space_hide_setting_entry", false);
        setSwitchCheckedQuietly(settingEntrySwitch, hideSettingEntry, this);
        boolean hideRecentTask = SettingsDbUtil.getTracelessSetting(this,
            "parallel_space_hide_recent_tasks", false);
        setSwitchCheckedQuietly(recentTaskSwitch, hideRecentTask, this);
        boolean hidePortalEntry = SettingsDbUtil.getTracelessSetting(this,
            "parallel_space_hide_portal_entry", false);
        setSwitchCheckedQuietly(portalEntrySwitch, hidePortalEntry, this);
        LogUtils.info("TracelessSettingActivity1", "initData shortCutExist " + shortCutExist
            + ";hideSettingEntry " + hideSettingEntry + "hideRecentTask " + hideRecentTask
            + "hidePortalEntry " + hidePortalEntry);
        // 一级开关
        boolean isTracelessHidden = hidePinchOut || !shortCutExist || hideSettingEntry
            || hideRecentTask || hidePortalEntry;
        setSwitchCheckedQuietly(hideTracelessSwitch, isTracelessHidden, this);
        tracelessPanel.setVisibility(isTracelessHidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.switch_traceless_hide_settings) {
            // Raised so that each child's callback skips checkTracelessPanel, which would
            // otherwise rebuild the master state from children that are only partly updated.
            isUpdatingSwitches = true;
            // Pinch-out is only cleared when the master turns off; turning the master on leaves it
            // as it was.
            if (!isChecked) {
                pinchOutSwitch.setChecked(isChecked);
            }
            // Each child's setChecked fires its own branch below only if the state actually
            // changes, so that branch's setting write, report or shortcut add or remove runs for
            // changed children only.
            launcherIconSwitch.setChecked(isChecked);
            settingEntrySwitch.setChecked(isChecked);
            recentTaskSwitch.setChecked(isChecked);
            portalEntrySwitch.setChecked(isChecked);
            tracelessPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            isUpdatingSwitches = false;
            // Restarts the one-second shortcut poll after the cascade may have added or removed
            // the shortcut.
            scheduleShortcutCheck();
            if (isChecked) {
                // Only turning the master on can show the general hiding hint.
                showHintDialog(DEFAULT_FLAG);
            }
            // Reports click event 12, with the result 1 when the master is on and 0 when it is
            // off.
            EventReporter.reportEvent(992311011,
                "{\"click_event\":%d, \"result\":\"%s\"}",
                12,
                isChecked ? 1 : 0);
        } else if (id == R.id.switch_pinch_out_settings) {
            if (!isUpdatingSwitches) {
                checkTracelessPanel();
            }
            // The setting is written whether the change came from a tap or from the master
            // cascade.
            SettingsDbUtil.updateTracelessSetting(this, "parallel_space_hide_pinch_out", isChecked);
            tracelessController.reportClick(13, isChecked);
            if (isChecked) {
                // Turning pinch-out on shows the pinch-specific hint (flag 1).
                showHintDialog(1);
            }

        } else if (id == R.id.switch_launcher_icon_settings) {
            // Checked means hide: an existing pinned shortcut is removed. Unchecked adds the
            // shortcut back.
            if (isChecked) {
                if (ShortcutHelper.searchOrRemoveShortCut(this, "get_self_pinned_shortcut")) {
                    ShortcutHelper.searchOrRemoveShortCut(this, "remove_self_pinned_shortcut");
                }
            } else {
                ShortcutHelper.addShortCut(this);
            }
            // The panel check and the hide event happen only for direct toggles, not during the
            // master cascade.
            if (!isUpdatingSwitches) {
                checkTracelessPanel();
                EventReporter.reportEvent(992311004,
                    "{\"is_hide\":\"%s\"}", isChecked ? "0" : "1");
            }

        } else if (id == R.id.switch_hide_recent_task) {
            if (!isUpdatingSwitches) {
                checkTracelessPanel();
            }
            SettingsDbUtil.updateTracelessSetting(this, "parallel_space_hide_recent_tasks", isChecked);
            // The numbers passed to reportClick identify the switch: 9 for recent tasks, 10 for
            // the setting entry, 11 for the portal entry, 13 for pinch-out.
            tracelessController.reportClick(9, isChecked);

        } else if (id == R.id.switch_hide_setting_card_entry) {
            if (!isUpdatingSwitches) {
                checkTracelessPanel();
            }
            SettingsDbUtil.updateTracelessSetting(this, "parallel_space_hide_setting_entry", isChecked);
            tracelessController.reportClick(10, isChecked);

        } else if (id == R.id.switch_hide_portal_entry) {
            if (!isUpdatingSwitches) {
                checkTracelessPanel();
            }
            SettingsDbUtil.updateTracelessSetting(this, "parallel_space_hide_portal_entry", isChecked);
            tracelessController.reportClick(11, isChecked);

        } else {
            LogUtils.warn("TracelessSettingActivity1",
                "unknown checked id " + buttonView.getId());
        }
    }

    /**
     * scheduleShortcutCheck
     * 开关状态检查定时
     */
    public final void scheduleShortcutCheck() {
        // Removing any pending check first keeps only one check in the queue, so repeated calls
        // push the check back to one second after the latest call.
        if (switchHandler.hasMessages(200)) {
            switchHandler.removeMessages(200);
        }
        switchHandler.sendEmptyMessageDelayed(200, 1000L);
    }

    /**
     * bindListeners
     * 注册点击/状态切换
     *
     * @param clickListener 点击
     * @param checkListener 状态
     */

    public final void bindListeners(View.OnClickListener clickListener,
        CompoundButton.OnCheckedChangeListener checkListener) {
        // Passing null for both listeners, as onStop does, detaches every row and switch; views
        // that were not found are skipped.
        if (hideTracelessLayout != null) {
            hideTracelessLayout.setOnClickListener(clickListener);
        }

        if (pinchOutLayout != null) {
            pinchOutLayout.setOnClickListener(clickListener);
        }

        if (launcherIconLayout != null) {
            launcherIconLayout.setOnClickListener(clickListener);
        }

        if (recentTaskLayout != null) {
            recentTaskLayout.setOnClickListener(clickListener);
        }

        if (settingEntryLayout != null) {
            settingEntryLayout.setOnClickListener(clickListener);
        }

        if (portalEntryLayout != null) {
            portalEntryLayout.setOnClickListener(clickListener);
        }

        setSwitchListener(hideTracelessSwitch, checkListener);
        setSwitchListener(pinchOutSwitch, checkListener);
        setSwitchListener(launcherIconSwitch, checkListener);
        setSwitchListener(recentTaskSwitch, checkListener);
        setSwitchListener(settingEntrySwitch, checkListener);
        setSwitchListener(portalEntrySwitch, checkListener);
    }

    /**
     * setSwitchListener
     * 状态设置
     *
     * @param switcher        开关
     * @param checkedListener 状态的监听
     */
    public static void setSwitchListener(HwSwitch switcher,
        CompoundButton.OnCheckedChangeListener checkedListener) {
        // A switch that was not found in the layout is skipped.
        if (switcher != null) {
            switcher.setOnCheckedChangeListener(checkedListener);
        }
    }

    /**
     * checkTracelessPanel
     * 检查一级开关状态：只要有二级开关打开，则隐身开关打开
     */

    public final void checkTracelessPanel() {
        // During the master cascade the children are still changing, so the master state is left
        // alone.
        if (isUpdatingSwitches) {
            return;
        }
        boolean pinchOutHide = pinchOutSwitch.isChecked();
        boolean shortCutHide = launcherIconSwitch.isChecked();
        boolean hideSettingEntry = settingEntrySwitch.isChecked();
        boolean hideRecentTask = recentTaskSwitch.isChecked();
        boolean hidePortalEntry = portalEntrySwitch.isChecked();
        // For example, if only recent tasks is on, the master turns on and the panel shows; if all
        // five are off, both turn off.
        boolean isTracelessHidden = pinchOutHide || shortCutHide || hideSettingEntry
            || hideRecentTask || hidePortalEntry;
        LogUtils.info("TracelessSettingActivity1",
            "checkTracelessPanel pinchOutHide " + pinchOutHide + " ;shortCutHide " + shortCutHide
                + "; hideSettingEntry " + hideSettingEntry + ";hideRecentTask " + hideRecentTask
                + ";hidePortalEntry " + hidePortalEntry);
        LogUtils.info("TracelessSettingActivity1", "checkTracelessPanel " + isTracelessHidden);
        // Goes through setSwitchCheckedQuietly rather than setChecked on the master switch.
        setSwitchCheckedQuietly(hideTracelessSwitch, isTracelessHidden, this);
        tracelessPanel.setVisibility(isTracelessHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Task codes handed to TextureViewTask: START_PLAY when the current page resumes, and
     * STOP_AND_RESET_PLAY when a new page is selected.
     */
    private static final int START_PLAY = 2;
    private static final int STOP_AND_RESET_PLAY = 5;

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus releases every illustration player, and gaining it again resumes
        // only the current page.
        if (hasFocus) {
            restartAnimLoop();
        } else {
            stopAnimLoop();
        }
    }

    // 离开view停止循环，若主动收起dialog再恢复view需要重启再循环
    public final void stopAnimLoop() {
        LogUtils.info("TracelessSettingActivity1", "stopAnimLoop");
        // 停止首页所有的动画循环，不用管模式
        for (int index = DEFAULT_FLAG; index < illustrationAdapter.getCount(); index++) {
            SettingTextureView item = illustrationAdapter.getTextureView(index);
            if (item != null) {
                item.releasePlayer();
            }
        }
    }

    public final void restartAnimLoop() {
        // Nothing restarts while the hint dialog is showing; its dismiss handler calls this method
        // again once it closes.
        if ((hintDialog != null && hintDialog.isShowing()) || illustrationAdapter == null) {
            return;
        }
        LogUtils.info("TracelessSettingActivity1", "reStartAnimLoop");
        SettingTextureView item = illustrationAdapter.getTextureView(currentPage);
        if (item != null) {
            boolean released;
            // surfaceReady is read under the view's own lock; the work then runs on the view's
            // executor, not on the UI thread.
            synchronized (item.lock) {
                released = item.surfaceReady;
            }
            // With its surface ready the player gets a START_PLAY task; otherwise it only gets its
            // flag set through TextureFlagSetter.
            if (released) {
                TextureViewTask textureViewTask = new TextureViewTask(item, START_PLAY);
                item.executor.execute(textureViewTask);
            } else {
                TextureFlagSetter setter = new TextureFlagSetter(item, true, DEFAULT_FLAG);
                item.executor.execute(setter);
            }
        }
    }

    /**
     * An OnPageChangeListener that tracks the illustration pager.
     */
    public final class PagePageChangeListener implements HwViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1：用户正在拖动
            if (state == 1) {
                LogUtils.info("TracelessSettingActivity1", "onPageScrollStateChanged set mIsStopAnimLoop true");
                // Once the user drags, new pages loop their video instead of the screen paging by
                // itself; onResume resets this from the screen reader state.
                isStopAnimLoop = true;
                // The pager's dynamic spring animation is turned off once the user starts
                // dragging.
                illustrationPager.setDynamicSpringAnimaitionEnabled(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CommonUtils.logIndexed("onPageSelected ", position, "TracelessSettingActivity1");
            // The adapter is told which page is current before any player is touched.
            illustrationAdapter.currentPosition = position;
            // 旧页面释放资源
            SettingTextureView oldView = illustrationAdapter.getTextureView(currentPage);
            // 新页面获取资源
            SettingTextureView newView = illustrationAdapter.getTextureView(position);
            if (oldView != null) {
                // The old page releases its player and gets a false flag; the new page gets a true
                // flag, and then its reset-and-play task is queued on its executor.
                oldView.releasePlayer();
                TextureFlagSetter setter = new TextureFlagSetter(oldView, false, DEFAULT_FLAG);
                oldView.executor.execute(setter);
            }
            if (newView != null) {
                newView.setLooping(isStopAnimLoop);
                TextureFlagSetter setter = new TextureFlagSetter(newView, true, DEFAULT_FLAG);
                newView.executor.execute(setter);
                TextureViewTask task = new TextureViewTask(newView, STOP_AND_RESET_PLAY);
                newView.executor.execute(task);
            }
            // Updated only after both pages are handled, so currentPage still named the old page
            // in the code above.
            currentPage = position;
            AccessibilityHelper accessibilityHelper = AccessibilityHelper.getInstance();
            // Screen reader users hear the new page's entry label, which is also set as the
            // pager's description.
            if (accessibilityHelper.isScreenReaderEnabled()) {
                String entryLabel = tracelessController.getEntryLabel(position);
                illustrationPager.setContentDescription(entryLabel);
                illustrationPager.announceForAccessibility(entryLabel);
            }
        }
    }

    /**
     * Shows the hint dialog unless "not remind" was checked before.
     *
     * @param flag 1：双指捏合提示，其他：隐身提示
     */
    public final void showHintDialog(int flag) {
        String keyValue;
        // Each hint has its own "not remind" preference key. A missing preference defaults to
        // showing the dialog.
        if (flag == 1) {
            keyValue = "showHidePinchOut";
        } else {
            keyValue = "showHideTracelessHidingHint";
        }
        boolean isShowDialog = SharedPreferenceUtil.getSettingBooleanPreference(this,
            keyValue, true);
        if (!isShowDialog) {
            LogUtils.info("TracelessSettingActivity1",
                "showHintDlg : 'Not mind' was checked.");
            return;
        }

        isDialogStopAnimLoop = AccessibilityHelper.getInstance().isScreenReaderEnabled();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout myLayout = (LinearLayout) inflater.inflate(
            R.layout.layout_dialog_traceless_hide_hint, null);
        dialogPager = myLayout.findViewById(R.id.dialog_video_viewpager);
        dialogIndicator = myLayout.findViewById(R.id.dialog_pager_indicator);
        com.hihonor.uikit.phone.hwtextview.widget.HwTextView myLayoutDialog =
            myLayout.findViewById(R.id.hide_desktop_icon_hint_des);
        if (myLayoutDialog != null && flag == 1) {
            myLayoutDialog.setText(R.string.setting_hide_pinch_out_dialog_des);
        }
        TracelessPagerHelper helper = tracelessController;
        TracelessPagerAdapter.PageConfig params = new TracelessPagerAdapter.PageConfig();
        ArrayList<String> assets = new ArrayList<>(8);
        // Flag 0 gives two pages, a gesture animation and a search animation; any other flag gives
        // only the search page.
        if (flag == 0) {
            assets.add("traceless/setting_traceless_gesture_hint.json");
        }
        assets.add("traceless/setting_traceless_setting_search_hint.json");
        params.names = assets.toArray(new String[0]);
        assets.clear();
        LottieAdapter adapter = new LottieAdapter(helper.activity, params);
        adapter.layoutId = R.layout.setting_traceless_dialog_pager_view;
        Animator.AnimatorListener animatorListener = helper.animatorListener;
        // The instanceof test also skips a null listener.
        if (animatorListener instanceof Animator.AnimatorListener) {
            adapter.animatorListener = animatorListener;
        }
        dialogAdapter = adapter;
        dialogPager.setFocusableInTouchMode(true);
        dialogPager.requestFocus();
        dialogPager.setAdapter(dialogAdapter);
        dialogIndicator.setViewPager(dialogPager);
        // The dots are hidden when there is only one page.
        dialogIndicator.setVisibility(dialogAdapter.getCount() != 1
            ? View.VISIBLE : View.GONE);

        dialogPager.addOnPageChangeListener(new DialogPageChangeListener());
        dialogPager.setCurrentItem(DEFAULT_FLAG);  // 当前显示页
        dialogPager.setOffscreenPageLimit(dialogAdapter.getCount() - 1);

        //判断是否只有一页，只有一页时停止自动翻页
        isDialogStopAnimLoop = isDialogStopAnimLoop || dialogAdapter.getCount() == 1;

        HwCheckBox notRemind = myLayout.findViewById(R.id.not_remind);
        hintDialog = new AlertDialog.Builder(
            this, 33948078)
            .setView(myLayout)
            .setNeutralButton(R.string.sim_choice_tip_know_dialog,
                (dialog, which) -> dismissHintDialog())
            .create();
        hintDialog.setOnDismissListener(this::handleHintDialogDismissed);
        Window hintDialogWindow = hintDialog.getWindow();
        if (hintDialogWindow != null) {
            // The listener watches focus changes on the dialog's own window;
            // handleHintDialogDismissed removes it.
            windowFocusListener = new TracelessWindowFocusListener(this);
            hintDialogWindow.getDecorView().getViewTreeObserver()
                .addOnWindowFocusChangeListener(windowFocusListener);
        }
        hintDialog.show();
        TracelessSwitchListener listener = new TracelessSwitchListener(
            this, keyValue);
        // The "not remind" checkbox gets a listener that carries this dialog's preference key.
        notRemind.setOnCheckedChangeListener(listener);
        // The illustrations are released while the dialog covers them; they resume on dismissal.
        stopAnimLoop();
    }

    private void handleHintDialogDismissed(DialogInterface dialog) {
        // The current illustration resumes first, and then the dialog window's focus listener is
        // detached and dropped.
        restartAnimLoop(); // 恢复插图动画循环
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            Window window = alertDialog.getWindow();
            if (window != null && windowFocusListener != null) {
                window.getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(
                    windowFocusListener);
                windowFocusListener = null;
            }
        }
    }

    public final void dismissHintDialog() {
        if (hintDialog != null && hintDialog.isShowing()) {
            if (dialogAdapter != null) {
                LogUtils.info("TracelessSettingActivity1", "cancelDialogAnim");
                // Every Lottie view in the dialog has its animation cleared before the dialog
                // closes.
                for (int index = 0; index < dialogAdapter.getCount(); index++) {
                    LottieAnimationView lottieItem = dialogAdapter.getAnimationView(index);
                    if (lottieItem != null) {
                        lottieItem.clearAnimation();
                    }
                }
            }
            hintDialog.dismiss();
        }
        // hintDialog is cleared even when it was not showing, which lets restartAnimLoop's dialog
        // check pass afterwards.
        hintDialog = null;
    }

    /**
     * Button of the hint dialog.
     */
    public final void handleTracelessDialogClick() {
        // The dialog's button does the same as dismissHintDialog.
        dismissHintDialog();
    }

    /**
     * An OnPageChangeListener that tracks the hint dialog pager.
     */
    public final class DialogPageChangeListener implements HwViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1：用户正在拖动
            if (state == 1) {
                LogUtils.info("TracelessSettingActivity1", "onPageScrollStateChanged set mIsDialogStopAnimLoop true");
                // A drag stops auto paging for the rest of this dialog; the next showHintDialog
                // resets the flag.
                isDialogStopAnimLoop = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            dialogAdapter.currentPosition = position;
            // The old animation is paused, not cleared, so it keeps its frame.
            LottieAnimationView oldLottie = dialogAdapter.getAnimationView(dialogCurrentPage);
            LottieAnimationView newLottie = dialogAdapter.getAnimationView(position);
            if (oldLottie != null) {
                oldLottie.pauseAnimation();
            }
            if (newLottie != null) {
                // -1：无限循环
                newLottie.setRepeatCount(isDialogStopAnimLoop
                    ? -1 : DEFAULT_FLAG);
                newLottie.playAnimation();
            }
            // Updated last, so the getAnimationView call above still looked up the previous page.
            dialogCurrentPage = position;
        }
    }
}
