/*
 * Binds the inherited file list into rows that show a name, a size, a modification time and an
 * icon, reusing recycled row views through a holder kept in the view tag. Icons go through an
 * AdapterShowHelper, which the constructor builds from the shared local bitmap LRU cache. The
 * card-group callbacks put every row into a single group and set the divider insets.
 * stopLoadThumbnailThread sets a pause flag that makes getViewImpl bind text only, and clearData
 * clears that flag again.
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
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.filemanager.ui.logic.AdapterShowHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * VideoListAdapter
 *
 */
public class VideoListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    private static final String TAG = "SelectLocalVideoListViewAdapter";

    private final Context mContext;

    /**
     * Set by stopLoadThumbnailThread and cleared by clearData; while true, rows are bound without
     * requesting an icon.
     */
    private boolean mIsPaused;

    /**
     * Built only when both the cache singleton and the context are non-null; otherwise it stays
     * null.
     */
    private AdapterShowHelper mListViewIconShow;

    /**
     * VideoListAdapter
     *
     * @param bundle
     * @param context
     */
    public VideoListAdapter(Bundle bundle, Context context) {
        super(bundle);
        mContext = context;
        BitmapLruCacheForLocal instance = BitmapLruCacheForLocal.getInstance();
        if (instance != null && mContext != null) {
            mListViewIconShow = new AdapterShowHelper(instance, mContext.getResources(),
                    mContext.getDrawable(R.drawable.icon_folder));
        }
    }

    /**
     * checkDrmOptionsAndSetFileIcon
     *
     * @param view
     * @param path
     * @param cache
     */
    public final void checkDrmOptionsAndSetFileIcon(HwImageView view, String path, FileCache cache) {
        // Hands icon loading for the given path to the helper built in the constructor, with the
        // item's FileCache descriptor.
        mListViewIconShow.setFileIcon(view, path, cache, false);
    }

    @Override
    public void clearData() {
        super.clearData();
        // Resetting the pause lets rows bound after the data is cleared load icons again.
        mIsPaused = false;
    }

    @Override
    public int getCardGroupId(int position) {
        // Every position reports the same group id, so the whole list renders as one card group.
        return 1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        // The divider ends 24 dp short of the row end, converted to pixels by dip2px.
        return DataProcessUtil.dip2px(getContext(), 24.0f);
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // The divider starts 116 dp in from the row start, also converted by dip2px.
        return DataProcessUtil.dip2px(getContext(), 116.0f);
    }

    @Override
    public View getViewImpl(int position, View view, ViewGroup viewGroup) {
        // With no data, or with a position outside the list, no row view is produced and null is
        // returned.
        if (mData == null || mData.size() <= 0) {
            return null;
        }
        if (position < 0 || position >= mData.size()) {
            LogUtils.error(TAG, "getViewImpl: Position crossed.");
            return null;
        }
        FileItem fileItem = mData.get(position);
        // A fresh holder is needed only for a newly inflated view; a recycled view swaps in the
        // holder stored in its tag.
        ItemFileHolder itemFileHolder = new ItemFileHolder();

        // Views are looked up once, at inflation, and cached in the tag, so recycled rows skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, viewGroup, false);
            itemFileHolder.mImageView = (HwImageView) view.findViewById(R.id.item_file_icon);
            itemFileHolder.mFileName = (HwTextView) view.findViewById(R.id.item_file_name);
            itemFileHolder.mFileSize = (HwTextView) view.findViewById(R.id.item_file_size);
            itemFileHolder.mFileDate = (HwTextView) view.findViewById(R.id.item_last_modified_time);
            view.setTag(itemFileHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ItemFileHolder) {
                itemFileHolder = (ItemFileHolder) tag;
            }
        }
        itemFileHolder.mFileName.setText(fileItem.getFileName());
        itemFileHolder.mFileSize.setText(fileItem.getFormatSize());
        itemFileHolder.mFileDate.setText(fileItem.getLastModifiedTime());

        // Records on the image view which row it is currently showing.
        itemFileHolder.mImageView.setTag(position);
        // Describes this item for the icon helper: the adapter's data type, the big flag and the
        // row position.
        FileCache cache = new FileCache(fileItem);
        cache.setFileType(mDataType);
        cache.setIsBig(true);
        cache.setPosition(position);
        // While paused, text is still bound but no icon is requested.
        if (!mIsPaused) {
            checkDrmOptionsAndSetFileIcon(itemFileHolder.mImageView, fileItem.getFilePath(), cache);
        }
        return view;
    }

    public void stopLoadThumbnailThread() {
        LogUtils.info(TAG, "stopLoadImageThread: Stop load image thread.");
        // The flag is set before the loader stops, so rows bound from now on do not queue new icon
        // work.
        mIsPaused = true;
        mImageLoader.stopThumbnailThread();
    }

    /**
     * The private constructor means holders are created only inside this adapter.
     */
    public static class ItemFileHolder {
        private HwImageView mImageView;

        private HwTextView mFileName;

        private HwTextView mFileSize;

        private HwTextView mFileDate;

        private ItemFileHolder() {
        }
    }
}
