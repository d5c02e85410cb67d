package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import parallel.FileListBaseAdapter;
import parallel.LogUtils;

/**
 * Photo grid cells, one thumbnail each, for the album's photo grid (parallel.GridListFragment).
 */
public class GridListAdapter extends FileListBaseAdapter {
    private static final String TAG = "GridListAdapter";

    /**
     * Column width last applied by the grid's layout pass. The grid rebinds only when a new width
     * differs from both stored values.
     */
    public int columnWidth = 0;

    public int lastColumnWidth = 0;

    /**
     * Get the Item View .
     *
     * @param position   int
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     */
    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = new ItemHolder();
        // A blank placeholder is returned for out-of-range or unusable rows, so the base getView
        // never gets null from here.
        View mItemView = new View(parent.getContext());
        if (items == null) {
            return mItemView;
        }
        if (position < 0 || position >= items.size()) {
            LogUtils.error(TAG, "getViewImpl: Positions out of range.");
            return mItemView;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_list_item, parent, false);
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

        FileItem fileItem = items.get(position);
        if (fileItem == null) {
            return mItemView;
        }
        // The last-modified time serves as the image's accessibility description.
        itemHolder.mImageView.setContentDescription(fileItem.getDateText());

        dataManager.loadThumbnail(fileItem, position, itemHolder.mImageView, dataType);
        return convertView;
    }

    public static class ItemHolder {
        private HwImageView mImageView;

        private ItemHolder() {}
    }
}
