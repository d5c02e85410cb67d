package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import com.hihonor.parallelspace.filemanager.bean.ListItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Adapter for fileShare listView
 *
 */
public class FileShareTypeAdapter extends ArrayAdapter<ListItem> implements HnCardGroupCallback {
    /**
     * Layout inflated for each row when no view is recycled.
     */
    private final int mResourceId;
    /**
     * Bounds checks use this list, but rows are read from the list given to the constructor. Until
     * setItems supplies a list covering a position, convertView is returned unchanged.
     */
    private List<ListItem> mItems;

    public FileShareTypeAdapter(@NonNull Context context, int resource, List<ListItem> items) {
        super(context, resource, items);
        mResourceId = resource;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return DataProcessUtil.dip2px(getContext(), 80.0f);
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return DataProcessUtil.dip2px(getContext(), 24.0f);
    }

    @Override
    public int getCardGroupId(int position) {
        return 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (position < 0 || mItems == null || position >= mItems.size()) {
            return convertView;
        }
        ListItem item = getItem(position);
        View view;
        if (convertView == null) {
            // Passing parent with attach false keeps the parent's layout params without adding the
            // view twice.
            view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }
        // Views are looked up on every call; no holder is cached on the row.
        HwImageView mIconImageView = view.findViewById(R.id.fileshare_image_icon);
        HwImageView mOpenArrowIcon = view.findViewById(R.id.list_open_arrow);
        HwTextView mNameTextView = view.findViewById(R.id.fileshare_item_name);
        // A null item leaves the recycled view's previous icon and text in place.
        if (item != null) {
            mIconImageView.setImageResource(item.getIconId());
            mOpenArrowIcon.setImageResource(item.getDictId());
            mNameTextView.setText(item.getNameId());
        }

        return view;
    }

    public void setItems(List<ListItem> items) {
        mItems = items;
    }
}
