/*
 * Binds album rows for a list drawn as one card group: each row shows the album name, a pluralised
 * image count taken from the item's childCount, and a thumbnail requested from dataManager. Row
 * views are inflated once and reused through an ItemHolder stored as the view tag. Clearing the
 * data also stops running tasks.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import parallel.FileListBaseAdapter;
import parallel.LogUtils;
import parallel.SpaceUtils;

public class AlbumListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    private static final String TAG = AlbumListAdapter.class.toString();

    @Override
    public void clearData() {
        super.clearData();
        stopAllTasks();
    }

    @Override
    public int getCardGroupId(int i) {
        // Every position reports group 1, so all rows fall into a single card.
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int i) {
        // The divider starts 80dp in from the row start and ends 24dp short of the row end, both
        // converted to pixels with the choice helper's context.
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 80.0f);
    }

    @Override
    public int getDividerPaddingEnd(int i) {
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 24.0f);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        if (items == null || position < 0 || position >= items.size()) {
            LogUtils.error(TAG, "getViewImpl: Position crossed.");
            // A missing list or an out-of-range position yields no view rather than an exception.
            return null;
        }
        ItemHolder itemHolder = new ItemHolder();
        FileItem fileItem = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
            itemHolder.mName = (HwTextView) convertView.findViewById(R.id.item_file_name);
            itemHolder.mCount = (HwTextView) convertView.findViewById(R.id.item_size);
            itemHolder.mImageView = (HwImageView) convertView.findViewById(R.id.item_icon);
            convertView.setTag(itemHolder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ItemHolder) {
                itemHolder = (ItemHolder) tag;
            }
        }
        // Marks the image view with the row it now shows; the same position is also passed to
        // loadThumbnail below.
        itemHolder.mImageView.setTag(position);
        itemHolder.mName.setText(fileItem.getName());
        int count = fileItem.childCount;
        // count both picks the plural form and fills the format argument, so 1 selects the
        // singular text and 12 selects the plural text showing 12.
        itemHolder.mCount.setText(parent.getContext().getResources()
                .getQuantityString(R.plurals.images_counts, count, count));
        dataManager.loadThumbnail(fileItem, position, itemHolder.mImageView, dataType);
        return convertView;
    }

    public static class ItemHolder {
        private HwTextView mName;
        private HwImageView mImageView;
        private HwTextView mCount;

        private ItemHolder() {}
    }
}
