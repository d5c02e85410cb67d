/*
 * Shows the file-share categories as one card group, each row an icon, an arrow icon and a name
 * read from a Bounds item. A row reuses the recycled view or inflates file_share_type_item. It
 * then looks up the three views again on every bind instead of caching a holder.
 */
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
import parallel.Bounds;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Adapter for fileShare listView
 *
 */
public class FileShareTypeAdapter extends ArrayAdapter<Bounds> implements HnCardGroupCallback {
    /**
     * The layout inflated for each new row; it matches the one given to the superclass.
     */
    private final int mResourceId;
    /**
     * Bounds checks use this list, but rows are read from the list given to the constructor. Until
     * dataList holds a list covering a position, convertView is returned unchanged.
     */
    public List<Bounds> dataList;

    /**
     * Rows are Bounds of (category index, icon, arrow icon, name).
     */
    public FileShareTypeAdapter(@NonNull Context context, List<Bounds> items) {
        super(context, R.layout.file_share_type_item, items);
        mResourceId = R.layout.file_share_type_item;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // An 80dp start inset and a 24dp end inset, converted to pixels.
        return DataProcessUtil.dip2px(getContext(), 80.0f);
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return DataProcessUtil.dip2px(getContext(), 24.0f);
    }

    @Override
    public int getCardGroupId(int position) {
        // All positions share group 1, forming one card.
        return 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (position < 0 || dataList == null || position >= dataList.size()) {
            return convertView;
        }
        Bounds item = getItem(position);
        View view;
        if (convertView == null) {
            // Inflated against parent without attaching, so the list view adds the row itself.
            view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }
        HwImageView mIconImageView = view.findViewById(R.id.fileshare_image_icon);
        HwImageView mOpenArrowIcon = view.findViewById(R.id.list_open_arrow);
        HwTextView mNameTextView = view.findViewById(R.id.fileshare_item_name);
        // A null item leaves the recycled view's old icon and text in place.
        if (item != null) {
            // startY is the icon resource, endX is the arrow resource, and endY is the name passed
            // to setText.
            mIconImageView.setImageResource(item.startY);
            mOpenArrowIcon.setImageResource(item.endX);
            mNameTextView.setText(item.endY);
        }

        return view;
    }
}
