/*
 * Builds the main and dialog carousels for the traceless settings page, applies each hide switch,
 * and keeps the page in step with the secure settings behind three of those switches.
 * buildPagerAdapter and buildDialogPagerAdapter fill a PageInfo and attach a completion listener.
 * Both listeners advance the page: the main one calls the activity directly, and the dialog one
 * posts MSG_CHANGE_TO_DIALOG_NEXT_PAGE to mHandler. The hide methods write the setting and send a
 * report unless the activity is changing all switches at once. The registered observer sees those
 * writes, re-reads the value and posts an update message to mHandler. mTitleList and
 * mDescriptionList are filled only by buildPagerAdapter, so getContentDescription returns text
 * only after that call.
 */
package com.hihonor.parallelspace.setting.desktop;

import android.animation.Animator;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.AnimResourceUtil;
import com.hihonor.parallelspace.common.util.ContentObserverUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.launcher.shortcut.LauncherShortCutManager;
import com.hihonor.parallelspace.setting.desktop.adpater.BasePagerAdapter;
import com.hihonor.parallelspace.setting.desktop.adpater.DialogIllustrationPagerAdapter;
import com.hihonor.parallelspace.setting.desktop.adpater.IllustrationPagerAdapter;
import com.hihonor.parallelspace.setting.util.SettingCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 无痕登台页面数据及动画管理功能类，包含了点击开关后的上报点，数据库的写入和动画的资源读取。
 */
public class TracelessSettingHelper {
    public static final int VALUE_SWITCHER_OFF = 0;
    public static final int VALUE_SWITCHER_ON = 1;
    /**
     * Message codes for mHandler. The observer posts 101 to 103 with the re-read Boolean as obj,
     * and the dialog animation listener posts 104.
     */
    public static final int MSG_UPDATE_LAUNCHER_ICON = 100;
    public static final int MSG_UPDATE_RECENT_TASKS = 101;
    public static final int MSG_UPDATE_SETTING_ENTRY = 102;
    public static final int MSG_UPDATE_PORTAL_ENTRY = 103;
    public static final int MSG_CHANGE_TO_DIALOG_NEXT_PAGE = 104;
    private static final String TAG = "TracelessSettingPresenter";
    /**
     * The observer matches incoming change URIs against these with equals, so each key name must
     * match the key that the hide methods write and read.
     */
    private static final Uri RECENT_TASKS_URI = Settings.Secure.getUriFor("parallel_space_hide_recent_tasks");
    private static final Uri SETTING_ENTRY_URI = Settings.Secure.getUriFor("parallel_space_hide_setting_entry");
    private static final Uri PORTAL_ENTRY_URI = Settings.Secure.getUriFor("parallel_space_hide_portal_entry");
    /**
     * 滚动区domain词条集合
     */
    private final List<Integer> mTitleList = new ArrayList<>(8);
    /**
     * 滚动区description词条集合
     */
    private final List<Integer> mDescriptionList = new ArrayList<>(8);
    /**
     * The activity serves as the Context for strings, settings and shortcuts, and receives
     * callbacks such as isAllSwitcherChanged, checkTracelessPanel and changeToNextPage.
     */
    private final TracelessSettingActivity mContext;
    /**
     * The observer is built on this handler, so onChange runs on the handler's thread, and update
     * messages come back to the same handler.
     */
    private final Handler mHandler;
    /**
     * Created lazily in registerSwitcherContentObserver and set back to null on unregister.
     */
    private ContentObserver mSwitcherContentObserver;
    /**
     * Shared by every dialog page. Only the end of an animation matters: it asks the handler to
     * switch to the next dialog page.
     */
    private final Animator.AnimatorListener mDialogIllustrationCompletionListener = new Animator.AnimatorListener() {
        /**
         * 进行动画取消时的回调
         *
         * @param animation 属性动画
         */
        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
        }

        /**
         * 进行动画结束后的回调
         *
         * @param animation 属性动画
         */
        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            // The handler comes from the constructor and is checked here before use.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_CHANGE_TO_DIALOG_NEXT_PAGE);
            }
        }

        /**
         * 动画重复进行时的回调
         *
         * @param animation 属性动画
         */
        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {
        }

        /**
         * 动画开始时的回调
         *
         * @param animation 属性动画对象
         */
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
        }
    };
    /**
     * Attached to every main-page video. When one finishes, the activity moves the pager on by
     * itself.
     */
    private final MediaPlayer.OnCompletionListener mIllustrationListener = new MediaPlayer.OnCompletionListener() {
        /**
         * 视频播放结束后的回调
         *
         * @param mp 媒体播放器
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            mContext.changeToNextPage();
        }
    };

    /**
     * 无痕登台页面帮助类的构造方法
     *
     * @param context 无痕登台页面的context
     * @param handler 绑定的主线程handler
     */
    public TracelessSettingHelper(@NonNull TracelessSettingActivity context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 填充轮播图部分信息[image_id,summary,description]
     *
     * @param pageInfo 轮播图信息
     */
    private void buildAdapterPagerInfo(BasePagerAdapter.PageInfo pageInfo) {
        // All three lists follow one order (desktop icon, recent tasks, setting entry, portal
        // entry), so index i in the videos, summaries and descriptions describes the same page.
        // The page count is the length of the video array, which is 4.
        List<Integer> imageRes = getIllustrationRes();
        pageInfo.setVideoId(imageRes.stream().mapToInt(i -> i).toArray());
        // The lists are cleared before refilling, so calling buildPagerAdapter again replaces the
        // text ids instead of appending to them. getContentDescription reads these fields later.
        mTitleList.clear();
        mTitleList.addAll(geSummariesList());
        pageInfo.setSummaries(mTitleList.stream().mapToInt(i -> i).toArray());
        mDescriptionList.clear();
        mDescriptionList.addAll(getDesciptionList());
        pageInfo.setDescriptions(mDescriptionList.stream().mapToInt(i -> i).toArray());
        // Safe to clear because the stream already copied the ids into an int array held by
        // pageInfo.
        imageRes.clear();
    }

    /**
     * 填充无痕对话框轮播图部分信息[image_id]
     *
     * @param pageInfo 轮播图信息
     */
    private void buildDialogAdapterPagerInfo(BasePagerAdapter.PageInfo pageInfo) {
        // Dialog pages are identified by asset path strings rather than resource ids.
        // DialogIllustrationPagerAdapter counts its pages from this array, which gives 2 here.
        ArrayList<String> imageRes = new ArrayList<>(8);
        imageRes.add(AnimResourceUtil.getDialogGestureRes());
        imageRes.add(AnimResourceUtil.getTracelessDialogSettingSearchRes());
        pageInfo.setVideoPath(imageRes.toArray(new String[0]));
        imageRes.clear();
    }

    @NonNull
    private static List<Integer> geSummariesList() {
        // Returns a new list of four title string ids, one for each main page in illustration
        // order.
        ArrayList<Integer> summaries = new ArrayList<>(8);
        summaries.add(R.string.setting_hide_desktop_icon);
        summaries.add(R.string.setting_hide_recent_task);
        summaries.add(R.string.setting_hide_setting_card_entry);
        summaries.add(R.string.setting_hide_portal_entry);
        return summaries;
    }

    @NonNull
    private static List<Integer> getDesciptionList() {
        ArrayList<Integer> descriptions = new ArrayList<>(8);
        descriptions.add(R.string.setting_hide_desktop_icon_des);
        descriptions.add(R.string.setting_hide_recent_task_des);
        // The third description id comes from AnimResourceUtil instead of a fixed resource.
        descriptions.add(AnimResourceUtil.getHideSettingEntryDesId());
        descriptions.add(R.string.setting_hide_portal_entry_des);
        return descriptions;
    }

    @NonNull
    private static List<Integer> getIllustrationRes() {
        ArrayList<Integer> illustrationRes = new ArrayList<>(8);
        illustrationRes.add(AnimResourceUtil.getTracelessHideDesktopRes());
        illustrationRes.add(AnimResourceUtil.getTracelessHideRecentRes());
        illustrationRes.add(AnimResourceUtil.getTracelessHideSettingRes());
        illustrationRes.add(AnimResourceUtil.getTracelessHideMagicPortalRes());
        return illustrationRes;
    }

    /**
     * Reports nothing while the activity says all switchers are changing, so only a single toggle
     * is recorded. For example, isOn true with clickId 9 formats {"click_event":9, "result":"1"}.
     */
    private void reportSwitchAction(boolean isOn, int clickId) {
        if (mContext.isAllSwitcherChanged()) {
            return;
        }
        String reportFormat = "{\"click_event\":%d, \"result\":\"%s\"}";
        ReportUtil.reportData(992311011, reportFormat, clickId, isOn ? 1 : 0);
    }

    /**
     * 构建无痕对话框轮播图适配器
     *
     * @return 轮播图适配器
     */
    public DialogIllustrationPagerAdapter buildDialogPagerAdapter() {
        BasePagerAdapter.PageInfo pageInfo = new BasePagerAdapter.PageInfo();
        buildDialogAdapterPagerInfo(pageInfo);
        // The adapter keeps pageInfo, so the layout and listener set below must be in place before
        // the pager creates pages.
        DialogIllustrationPagerAdapter dialogIllustrationPagerAdapter = new DialogIllustrationPagerAdapter(mContext, pageInfo);
        dialogIllustrationPagerAdapter.setPageLayoutRes(R.layout.setting_traceless_dialog_pager_view);
        dialogIllustrationPagerAdapter.setIllustrationListener(mDialogIllustrationCompletionListener);
        return dialogIllustrationPagerAdapter;
    }

    /**
     * 构建无痕登台页面轮播图适配器
     *
     * @return 轮播图适配器
     */
    public IllustrationPagerAdapter buildPagerAdapter() {
        BasePagerAdapter.PageInfo pageInfo = new BasePagerAdapter.PageInfo();
        buildAdapterPagerInfo(pageInfo);
        IllustrationPagerAdapter illustrationPagerAdapter = new IllustrationPagerAdapter(mContext, pageInfo);
        illustrationPagerAdapter.setPageLayoutRes(R.layout.setting_traceless_pager_view);
        // The listener must be a MediaPlayer.OnCompletionListener. IllustrationPagerAdapter
        // ignores any other type.
        illustrationPagerAdapter.setIllustrationListener(mIllustrationListener);
        return illustrationPagerAdapter;
    }

    /**
     * 获取轮播图contentDescription
     *
     * @param position 轮播图索引
     * @return 字符串
     */
    @NonNull
    public String getContentDescription(int position) {
        // Returns "" when position is outside either list, for example before buildPagerAdapter
        // has run. Otherwise the title and description strings are joined with no separator, so
        // position 1 gives the recent-task title followed by its description.
        if (!SettingCommonUtil.isValidIndex(mTitleList, position)
                || !SettingCommonUtil.isValidIndex(mDescriptionList, position)) {
            return "";
        }
        return mContext.getString(mTitleList.get(position)) + mContext.getString(mDescriptionList.get(position));
    }

    /**
     * 对于门户入口的开关逻辑
     *
     * @param isOn 当前switcher是否被打开
     */
    public void hidePortalEntry(boolean isOn) {
        if (!mContext.isAllSwitcherChanged()) {
            // 关门神书开关的时候需要检测是由【单个触发还是开隐藏开关时触发】
            mContext.checkTracelessPanel();
        }
        // The write is done whether or not all switches are changing. It triggers the observer on
        // PORTAL_ENTRY_URI, which posts MSG_UPDATE_PORTAL_ENTRY with the stored value.
        SettingsDbUtil.updateTracelessSetting(mContext, "parallel_space_hide_portal_entry", isOn);
        // The click ids 11, 9 and 10 tell the portal entry, recent tasks and setting entry
        // switches apart in reports.
        reportSwitchAction(isOn, 11);
    }

    /**
     * 对于最近任务的开关逻辑
     *
     * @param isOn 当前switcher是否被打开
     */
    public void hideRecentTask(boolean isOn) {
        if (!mContext.isAllSwitcherChanged()) {
            // 关最近任务开关的时候需要检测是由【单个触发还是开隐藏开关时触发】
            mContext.checkTracelessPanel();
        }
        // Notifies RECENT_TASKS_URI observers, which post MSG_UPDATE_RECENT_TASKS.
        SettingsDbUtil.updateTracelessSetting(mContext, "parallel_space_hide_recent_tasks", isOn);
        reportSwitchAction(isOn, 9);
    }

    /**
     * 对于设置入口的开关逻辑
     *
     * @param isOn 当前switcher是否被打开
     */
    public void hideSettingEntry(boolean isOn) {
        if (!mContext.isAllSwitcherChanged()) {
            // 关设置入口开关的时候需要检测是由【单个触发还是开隐藏开关时触发】
            mContext.checkTracelessPanel();
        }
        // Notifies SETTING_ENTRY_URI observers, which post MSG_UPDATE_SETTING_ENTRY.
        SettingsDbUtil.updateTracelessSetting(mContext, "parallel_space_hide_setting_entry", isOn);
        reportSwitchAction(isOn, 10);
    }

    /**
     * 对于桌面入口的开关逻辑
     *
     * @param isOn 当前switcher是否被打开
     */
    public void launcherIconManage(boolean isOn) {
        // 更新是否创建桌面入口
        if (isOn) {
            // Here isOn means the icon is hidden, so the shortcut is removed. No secure setting is
            // written, and no observer watches this switch.
            LauncherShortCutManager.removeShortCut(mContext);
        } else {
            LauncherShortCutManager.addShortCut(mContext);
        }
        // During a change of all switches the shortcut is still updated, but the panel check and
        // the report are skipped.
        if (mContext.isAllSwitcherChanged()) {
            return;
        }
        mContext.checkTracelessPanel();
        String reportFormat = "{\"is_hide\":\"%s\"}";
        // The reported value is "0" when isOn is true and "1" when it is false.
        ReportUtil.reportData(992311004, reportFormat, isOn ? "0" : "1");
    }

    /**
     * 监听settings数据库的改变
     */
    public void registerSwitcherContentObserver() {
        // One observer instance is created and reused for all three URIs and for later
        // registrations until unregister clears it.
        if (mSwitcherContentObserver == null) {
            mSwitcherContentObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    if (uri == null) {
                        LogUtils.warn(TAG, "SwitcherContentObserver onChange uri is null.");
                        return;
                    }
                    if (uri.equals(RECENT_TASKS_URI)) {
                        // Each branch re-reads the stored value with a default of false, so a
                        // missing key counts as not hidden, and posts it as a Boolean obj.
                        boolean isOn = SettingsDbUtil.getTracelessSetting(mContext,
                            "parallel_space_hide_recent_tasks", false);
                        mHandler.obtainMessage(MSG_UPDATE_RECENT_TASKS, isOn).sendToTarget();
                    } else if (uri.equals(SETTING_ENTRY_URI)) {
                        boolean isOn = SettingsDbUtil.getTracelessSetting(mContext,
                            "parallel_space_hide_setting_entry", false);
                        mHandler.obtainMessage(MSG_UPDATE_SETTING_ENTRY, isOn).sendToTarget();
                    } else if (uri.equals(PORTAL_ENTRY_URI)) {
                        boolean isOn = SettingsDbUtil.getTracelessSetting(mContext,
                            "parallel_space_hide_portal_entry", false);
                        mHandler.obtainMessage(MSG_UPDATE_PORTAL_ENTRY, isOn).sendToTarget();
                    } else {
                        LogUtils.warn(TAG, "SwitcherContentObserver onChange uri is unknown.");
                    }
                }
            };
        }
        // The last argument is true, so changes to URIs below each key also reach onChange.
        ContentObserverUtil.registerContentObserver(mContext.getContentResolver(), RECENT_TASKS_URI,
            true, mSwitcherContentObserver);
        ContentObserverUtil.registerContentObserver(mContext.getContentResolver(), SETTING_ENTRY_URI,
            true, mSwitcherContentObserver);
        ContentObserverUtil.registerContentObserver(mContext.getContentResolver(), PORTAL_ENTRY_URI,
            true, mSwitcherContentObserver);
    }

    /**
     * 取消监听settings数据库的改变
     */
    public void unregisterSwitcherContentObserver() {
        ContentObserverUtil.unregisterContentObserver(mContext.getContentResolver(), mSwitcherContentObserver);
        // Clearing the field makes the next register call create a fresh observer.
        mSwitcherContentObserver = null;
    }
}
