/*
 * Binds file items from mData to file_list_item rows, showing each file's name, formatted size and
 * last-modified time. The file's image is handed to mImageLoader for that row. Rows reuse an
 * ItemFileHolder kept in the view's tag. As HnCardGroupCallback it puts every row into card group
 * 1, with divider insets of 116dp at the start and 24dp at the end.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class PhotoListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    private static final String TAG = "PhotoListAdapter";
    private final Context mContext;

    public PhotoListAdapter(Bundle data, Context context) {
        super(data);
        mContext = context;
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    @Override
    public View getViewImpl(int position, View convertView, ViewGroup parent) {
        View viewReturn = convertView;
        // With no data the given convertView is returned as it is, which may be null.
        if (mData == null || mData.size() <= 0) {
            return viewReturn;
        }
        if (position >= 0 && position < mData.size()) {
            FileItem itemInfo = mData.get(position);
            // A fresh holder is used for newly inflated rows; for a recycled row it is swapped for
            // the one stored in the tag.
            ItemFileHolder fileHolder = new ItemFileHolder();
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters set on the layout's root
                // element are not applied.
                viewReturn = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, null);
                fileHolder.mImageView = viewReturn.findViewById(R.id.item_file_icon);
                fileHolder.mFileName = viewReturn.findViewById(R.id.item_file_name);
                fileHolder.mFileSize = viewReturn.findViewById(R.id.item_file_size);
                fileHolder.mFileDate = viewReturn.findViewById(R.id.item_last_modified_time);
                viewReturn.setTag(fileHolder);
            } else {
                Object objHolder = viewReturn.getTag();
                if (objHolder instanceof ItemFileHolder) {
                    fileHolder = (ItemFileHolder) objHolder;
                }
            }
            fileHolder.mFileName.setText(itemInfo.getFileName());
            fileHolder.mFileSize.setText(itemInfo.getFormatSize());
            fileHolder.mFileDate.setText(itemInfo.getLastModifiedTime());
            // The row position is put on the image view's tag before displayImage is called for
            // that row.
            fileHolder.mImageView.setTag(position);
            FileCache fileCache = new FileCache(itemInfo);
            fileCache.setFileType(mDataType);
            fileCache.setIsBig(false);
            fileCache.setPosition(position);
            mImageLoader.displayImage(itemInfo, position, fileHolder.mImageView, mDataType);
        } else {
            LogUtils.error(TAG, "getViewImpl: Position crossed.");
        }
        return viewReturn;
    }

    @Override
    public int getCardGroupId(int i) {
        // Every row returns the same group, so the whole list is drawn as one card.
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int i) {
        // The divider starts 116dp in and ends 24dp from the end, both converted from dp to pixels
        // for the current screen.
        return DataProcessUtil.dip2px(getContext(), 116);
    }

    @Override
    public int getDividerPaddingEnd(int i) {
        return DataProcessUtil.dip2px(getContext(), 24);
    }

    public static class ItemFileHolder {
        private HwImageView mImageView;

        private HwTextView mFileName;

        private HwTextView mFileSize;

        private HwTextView mFileDate;

        /**
         * The private constructor means holders are only made inside PhotoListAdapter.
         */
        private ItemFileHolder() {
        }
    }
}
