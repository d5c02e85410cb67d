/*
 * Base for the setting screen's cards. Subclasses supply the title, subtitle, icon and click
 * action, and may override the enabled and reminder-dot defaults. The base keeps a row-partner
 * subtitle flag so that paired cards lay out alike, and adds a launcher-origin extra to the
 * intents that subclasses start.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

/**
 * CardEntry基类
 */
public abstract class BaseCardEntry {
    public static final String EMPTY_SUBTITLE = "";
    public static final String TAG = "BaseCardEntry";
    public Context mContext;
    /**
     * Set by EntryManager.updateEntries to the OR of hasSubTitle over the card's row, so it is
     * also true when only this card has a subtitle.
     */
    public boolean mNeighborHasSubTitle = false;

    public BaseCardEntry(@NonNull Context context) {
        mContext = context;
    }

    public abstract String getTitle();

    /**
     * 子标题
     *
     * @return getSubTitle getSubTitle
     */
    public abstract String getSubTitle();

    /**
     * 是否有子标题
     *
     * @return boolean
     */
    public abstract boolean hasSubTitle();

    /**
     * 获取图片资源 ID
     *
     * @return drawable res id
     */
    public abstract int getImageResourceId();

    /**
     * 条目点击响应
     */
    public abstract void doClickAction();

    /**
     * 是否启用条目
     *
     * @return boolean 标记
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 是否隐藏红点
     *
     * @return boolean 标记
     */
    public boolean hideRemindIcon() {
        return true;
    }

    public void setNeighborHasSubTitle(boolean has) {
        mNeighborHasSubTitle = has;
    }

    /**
     * 获取SubTitleVisible状态
     *
     * @return 0 视图可见, 8 视图隐藏
     */
    public int getSubTitleVisibleStatus() {
        // Returns VISIBLE when this card or its row partner has a subtitle, so both cards in a row
        // keep the same subtitle space.
        return hasSubTitle() || mNeighborHasSubTitle ? View.VISIBLE : View.GONE;
    }

    @NonNull
    @Override
    public String toString() {
        // Calls the subclass getters, which may read settings, each time the entry is logged.
        return "BaseCardEntry{" + hashCode() + ", " + "[mTitle="
            + getTitle() + ", getSubTitleVisibleStatus="
            + getSubTitleVisibleStatus() + ", mIsEnabled="
            + isEnabled() + ", mIsHideRemindIcon="
            + hideRemindIcon() + "]" + "}";
    }

    public void addFromLauncherIntent(@NonNull Intent intent) {
        // The extra is added only when the context is the settings base activity and its
        // mIsFromLauncher flag is set; subclasses call this before starting their activity.
        if (mContext instanceof ParallelSpaceSettingBaseActivity && ((ParallelSpaceSettingBaseActivity) mContext)
            .mIsFromLauncher) {
            intent.putExtra("fromActivity", "fromLauncher");
        }
    }
}
