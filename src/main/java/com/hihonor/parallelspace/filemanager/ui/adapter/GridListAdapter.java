package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.GlobalContext;
import com.hihonor.parallelspace.common.util.LogUtil;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class GridListAdapter extends FileListBaseAdapter {
    private static final String TAG = "GridListAdapter";
    /**
     * Kept separately from the base count. The overridden getter and setter read and write only
     * this field.
     */
    private int mSelectCounts;
    private int mItemHeight = 0;
    private int mItemWidth = 0;

    public GridListAdapter(Bundle savedInstanceState) {
        super(savedInstanceState);
        // Return values are discarded. These calls only obtain the shared instances.
        BitmapLruCacheForLocal.getInstance();
        GlobalContext.getContext();
    }

    @Override
    public int getSelectCount() {
        return mSelectCounts;
    }

    /**
     * Get the Item View .
     *
     * @param position   int
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    @Override
    public View getViewImpl(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = new ItemHolder();
        // A blank placeholder is returned for out-of-range or unusable rows, so the base getView
        // never gets null from here.
        View mItemView = new View(getContext());
        if (mData == null) {
            return mItemView;
        }
        if (position < 0 || position >= mData.size()) {
            LogUtil.error(TAG, "getViewImpl: Positions out of range.");
            return mItemView;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_list_item, parent, false);
            itemHolder.mImageView = (HwImageView) convertView.findViewById(R.id.file_item_image);
            convertView.setTag(itemHolder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ItemHolder) {
                itemHolder = (ItemHolder) tag;
            }
        }

        // A recycled view whose tag is not an ItemHolder leaves mImageView null, which yields the
        // placeholder.
        if (itemHolder.mImageView == null) {
            return mItemView;
        }
        itemHolder.mImageView.setTag(position);

        FileItem fileItem = mData.get(position);
        if (fileItem == null) {
            return mItemView;
        }
        // The last-modified time serves as the image's accessibility description.
        itemHolder.mImageView.setContentDescription(fileItem.getLastModifiedTime());

        mImageLoader.displayImage(fileItem, position, itemHolder.mImageView, mDataType);
        return convertView;
    }

    /**
     * Set Item height .
     *
     * @param itemWidth  int
     * @param itemHeight int
     */
    public void setItemHeight(int itemWidth, int itemHeight) {
        // Updates only when both sizes are positive and both differ from the stored ones. For
        // example, with 100x100 stored, (100, 120) is ignored because the width is unchanged.
        if (itemWidth > 0 && itemHeight > 0 && mItemHeight != itemHeight && mItemWidth != itemWidth) {
            mItemHeight = itemHeight;
            mItemWidth = itemWidth;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectCount(int selectCounts) {
        mSelectCounts = selectCounts;
    }

    public static class ItemHolder {
        private HwImageView mImageView;

        private ItemHolder() {}
    }
}
