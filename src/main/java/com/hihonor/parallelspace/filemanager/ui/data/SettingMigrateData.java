package com.hihonor.parallelspace.filemanager.ui.data;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * data tool class
 *
 */
public class SettingMigrateData {
    private final List<TypeListItem> mItemList = new ArrayList<>();

    private SettingMigrateData() {
    }

    /**
     * get data class instance
     *
     * @return instance
     */
    public static SettingMigrateData getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * get item List
     *
     * @return itemList
     */
    public List<TypeListItem> getItemList() {
        return mItemList;
    }

    /**
     * update item List
     *
     * @param items
     */
    public void updateItemList(List<TypeListItem> items) {
        // The same list object is kept, so references from getItemList see the new contents.
        // Passing that list itself leaves it empty, because it is cleared before copying.
        mItemList.clear();
        mItemList.addAll(items);
    }

    /**
     * Singleton
     *
     */
    public static class Singleton {
        private static final SettingMigrateData INSTANCE = new SettingMigrateData();

        private Singleton() {
        }
    }
}
