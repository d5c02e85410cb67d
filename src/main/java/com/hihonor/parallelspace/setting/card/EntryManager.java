/*
 * Builds the ordered list of setting cards for the screen. Fixed cards are always added, and
 * others are added only when their feature is present. updateEntries then pairs the cards by
 * position into rows of two and shares the subtitle flag within each pair, so the adding order
 * decides which cards share a row.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.setting.inputmethod.InputMethodHelper;
import com.hihonor.parallelspace.setting.preventtracking.PreventTrackingManager;
import com.hihonor.parallelspace.setting.simmanagement.SimManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口管理器
 *
 */
public class EntryManager {
    @NonNull
    public static List<BaseCardEntry> getEntries(Context mContext) {
        List<BaseCardEntry> entries = new ArrayList<>();
        entries.add(new TracelessSettingCardEntry(mContext));
        entries.add(new NotificationCardEntry(mContext));
        // The offline input card is added only when a clean input method exists, which shifts the
        // row pairing of every card after it.
        if (InputMethodHelper.hasCleanIME()) {
            entries.add(new OfflineInputCardEntry(mContext));
        }
        // The SIM card needs both the China-area check and multi-SIM support.
        if (ApplicationUtil.isChinaArea() && SimManagement.getInstance().isMultiSimEnabled()) {
            entries.add(new CallMessageCardEntry(mContext));
        }
        entries.add(new DesktopSettingEntry(mContext));
        // Location and ad tracking needs the China area and both target activities to exist.
        if (ApplicationUtil.isChinaArea() && PreventTrackingManager.isLocationActivityExist(mContext)
            && PreventTrackingManager.isAdActivityExist(mContext)) {
            entries.add(new PreventTrackingCardEntry(mContext));
        }
        // This must run after the last add, because the pairing depends on the final positions.
        updateEntries(entries);
        LogUtils.info("EntryManager", "getEntries " + entries);
        return entries;
    }

    // 每行两个条目，同行任一条目有子标题则两者都按有子标题处理
    private static void updateEntries(List<BaseCardEntry> entries) {
        int startPos = 0;
        // With 5 cards the rows are (0,1), (2,3) and (4); the last card alone gets just its own
        // hasSubTitle value.
        for (; startPos < entries.size(); startPos += 2) {
            boolean hasSubTitle = false;
            for (int j = startPos; j < entries.size() && j < startPos + 2; ++j) {
                hasSubTitle |= entries.get(j).hasSubTitle();
            }
            for (int j = startPos; j < entries.size() && j < startPos + 2; ++j) {
                entries.get(j).setNeighborHasSubTitle(hasSubTitle);
            }
        }
    }
}
