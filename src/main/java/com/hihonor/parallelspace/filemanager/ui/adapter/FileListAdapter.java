/*
 * Binds file and folder rows from mData for a list drawn as a single card group. getViewImpl
 * checks the position, inflates a row when none is recycled, and hands the row to
 * updateItemHolder. That method fills the name, size, modified time and default icon, and stores
 * an ItemFileHolder as the view tag. Only file rows can be checked in multi-choice mode, and
 * clearing the data also stops the image loader's calculating thread.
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
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * List of files and folders. Both file and folder rows are bound.
 */
public class FileListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    private static final String TAG = "FileListAdapter";

    /**
     * Used to inflate rows and load icons; the divider sizes use getContext() from the choice
     * helper instead.
     */
    private final Context mContext;
    private String mLoadingText;

    public FileListAdapter(Bundle savedInstanceState, Context context) {
        super(savedInstanceState);
        mContext = context;
    }

    @Override
    public void clearData() {
        super.clearData();
        // Stops the ImageLoader's calculating thread after the rows have been dropped.
        stopLoadImageThread();
    }

    @Override
    public int getCardGroupId(int i) {
        // All positions share group 1, forming one card.
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int i) {
        // A 116dp start inset and a 24dp end inset, converted to pixels.
        return DataProcessUtil.dip2px(getContext(), 116.0f);
    }

    @Override
    public int getDividerPaddingEnd(int i) {
        return DataProcessUtil.dip2px(getContext(), 24.0f);
    }

    @Override
    public View getViewImpl(int position, View convertView, ViewGroup parent) {
        // Missing data and bad positions return the given view unchanged, and that view can be
        // null; the multi-choice getView then passes the null straight through.
        if (mData == null || mData.size() <= 0) {
            return convertView;
        }
        if (position < 0 || position >= mData.size()) {
            LogUtils.error(TAG, "getViewImpl: Position crossed.");
            return convertView;
        }
        FileItem fileItem = mData.get(position);
        if (convertView == null) {
            // Only a fresh view is inflated; a recycled view keeps its layout and is rebound
            // below.
            convertView = inflateView(position, parent, fileItem);
        }
        updateItemHolder(convertView, fileItem, position);
        return convertView;
    }

    /**
     * Judge the position whether be checkable, folder return false,
     * file return true.
     *
     * @param position is the item position to be judged.
     * @return true for support check, false for not support check.
     */
    @Override
    public boolean isItemCheckable(int position) {
        // Missing data or an out-of-range position is reported as not checkable.
        if (mData == null || mData.size() <= 0) {
            return false;
        }
        if (position < 0 || position >= mData.size()) {
            LogUtils.error(TAG, "isItemCheckable: Get position fail.");
            return false;
        }
        FileItem fileItem = mData.get(position);
        return fileItem.isFile();
    }

    private View inflateView(int position, ViewGroup parent, FileItem fileItem) {
        LogUtils.info(TAG, "inflateView ");
        // Inflated without a parent, so the layout is not attached to any view here.
        View convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.file_list_item, null);
        LogUtils.info(TAG, "inflateView inflate done ; fileItem.isFile() " + fileItem.isFile());
        ItemFileHolder itemFileHolder;
        // Only file rows get a holder at inflate time; a folder row gets one on its first
        // updateItemHolder call, which looks up the same four views.
        if (fileItem.isFile()) {
            itemFileHolder = new ItemFileHolder();
            itemFileHolder.mImageView = (HwImageView) convertView.findViewById(R.id.item_file_icon);
            itemFileHolder.mFileName = (HwTextView) convertView.findViewById(R.id.item_file_name);
            itemFileHolder.mFileSize = (HwTextView) convertView.findViewById(R.id.item_file_size);
            itemFileHolder.mFileDate = (HwTextView) convertView.findViewById(R.id.item_last_modified_time);
            convertView.setTag(itemFileHolder);
        }
        return convertView;
    }

    /**
     * Binds file and folder items. A view without a holder tag gets one built from its views. The
     * holder is written back as the tag on every bind.
     */
    private void updateItemHolder(View convertView, FileItem fileItem, int position) {
        Object tag = convertView.getTag();
        LogUtils.info(TAG, "updateItemHolder");
        ItemFileHolder itemHolder = new ItemFileHolder();
        if (tag instanceof ItemFileHolder) {
            itemHolder = (ItemFileHolder) tag;
        } else {
            itemHolder.mImageView = (HwImageView) convertView.findViewById(R.id.item_file_icon);
            itemHolder.mFileName = (HwTextView) convertView.findViewById(R.id.item_file_name);
            itemHolder.mFileSize = (HwTextView) convertView.findViewById(R.id.item_file_size);
            itemHolder.mFileDate = (HwTextView) convertView.findViewById(R.id.item_last_modified_time);
        }
        itemHolder.mFileName.setText(fileItem.getFileName());
        itemHolder.mFileSize.setText(fileItem.getFormatSize());
        itemHolder.mFileDate.setText(fileItem.getLastModifiedTime());
        // Tags the icon with the row position it now shows.
        itemHolder.mImageView.setTag(position);
        // Always resets the icon to the item's default drawable, so a recycled view does not keep
        // the previous row's image.
        itemHolder.mImageView.setImageDrawable(mContext.getDrawable(fileItem.getDefaultIcon()));
        convertView.setTag(itemHolder);
    }

    /**
     * Caches the four row views so a rebind can skip findViewById; folder rows use it too.
     */
    public static class ItemFileHolder {
        private HwTextView mFileName;
        private HwImageView mImageView;
        private HwTextView mFileSize;
        private HwTextView mFileDate;

        private ItemFileHolder() {}
    }

    public static class ItemFolderHolder {
        private HwTextView mFileName;
        private HwImageView mImageView;
        private HwTextView mFolderDetail;

        private ItemFolderHolder() {}
    }
}
