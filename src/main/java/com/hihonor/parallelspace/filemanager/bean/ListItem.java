/*
 * Holds the four integer ids of one list entry. The dict id is fixed at construction, while the
 * item, icon and name ids are public fields that can be reassigned.
 */
package com.hihonor.parallelspace.filemanager.bean;

/**
 * 列表项
 */
public class ListItem {
    public int mItemId;

    public int mIconId;

    private final int mDictId;

    public int mNameId;

    public ListItem(int itemId, int iconId, int dictId, int nameId) {
        this.mItemId = itemId;
        this.mIconId = iconId;
        this.mDictId = dictId;
        this.mNameId = nameId;
    }

    public int getDictId() {
        return mDictId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getItemId() {
        return mItemId;
    }

    public int getNameId() {
        return mNameId;
    }
}
