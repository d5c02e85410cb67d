/*
 * Holds the FileItem list behind a multi-choice list and answers count, item and id lookups by
 * position, with each id equal to its position. getCheckedFiles turns the checked positions kept
 * by the multi-choice base back into items. Only file items are checkable. Construction fetches
 * and initialises the ImageLoader singleton, and stopLoadImageThread can later stop its
 * calculating thread.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileListBaseAdapter extends MultiChoiceBaseAdapter {
    private static final String TAG = "FileListBaseAdapter";
    public int mDataType;
    /**
     * This is the same object passed to setData, not a copy, so clearData also empties the
     * caller's list.
     */
    public List<FileItem> mData;
    public ImageLoader mImageLoader;
    /**
     * Written only by setSelectCount; nothing here updates it when checks change.
     */
    private int mSelectCount;

    public FileListBaseAdapter(Bundle savedInstanceState) {
        super(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init();
    }

    /**
     * Clear Data to recycle.
     */
    public void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Get the items of the given list at the checked positions.
     *
     * @param mFileItems the File.
     * @param <T>        Generic T
     * @return checked Items
     */
    public <T> List<T> getCheckedFiles(List<T> mFileItems) {
        Set<Long> mCheckedItemPositions = getCheckedItems();
        List<T> result = new ArrayList<>();
        for (long position : mCheckedItemPositions) {
            int index = (int) position;
            // Positions past the end of the given list are skipped; for example, checked {0, 7}
            // with a 5-item list yields only item 0.
            if (index >= mFileItems.size()) {
                continue;
            }
            result.add(mFileItems.get(index));
        }
        return result;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Get the Data.
     *
     * @return List of FileItem.
     */
    public List<FileItem> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Because ids equal positions, getCheckedFiles can use the checked ids directly as list
        // indexes.
        return position;
    }

    /**
     * Get the SelectedCount
     *
     * @return int Count
     */
    public int getSelectCount() {
        return mSelectCount;
    }

    @Override
    public View getViewImpl(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public boolean isItemCheckable(int position) {

        if (mData == null) {
            return false;
        }
        if (position >= mData.size() || position < 0) {
            return false;
        } else {
            // Folders report false, so only files can be checked.
            return mData.get(position).isFile();
        }
    }

    /**
     * setData
     *
     * @param list List
     */
    public void setData(List<FileItem> list) {
        // list must be non-null, because its size is read for the log before it is stored.
        LogUtils.info(TAG,"setData " + list.size());
        mData = list;
        notifyDataSetChanged();
    }

    public void setDataType(int dataType) {
        LogUtils.info(TAG,"setDataType dataType :: " + dataType);
        mDataType = dataType;
    }

    public void setSelectCount(int selectCount) {
        mSelectCount = selectCount;
    }

    public void stopLoadImageThread() {
        if (mImageLoader != null) {
            mImageLoader.stopCalculatingThread();
        }
    }
}
