/*
 * Shows the list of data types in two modes chosen by setIsProcessFragment. In select mode, row 0
 * is a "select all" row and row k shows type k-1, with a checkbox and a count-and-size line. In
 * process mode there is no extra row, and each row shows a finish icon, a progress spinner or
 * neither, based on the item's processing value. Checkbox toggles go to OnCheckedListener with the
 * adapter position, so 0 means "select all". The row count comes from mItems (set through
 * setItems), while rows are looked up with ArrayAdapter.getItem on the constructor's list, so the
 * two lists must line up.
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
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Adapter for content on select data page.
 */
public class SettingMigrateTypeAdapter extends ArrayAdapter<TypeListItem> implements HnCardGroupCallback {
    private final Context mContext;

    private final int mResourceId;

    private final int SELECT_ALL_ICON = 1;

    private List<TypeListItem> mItems;

    /**
     * Changing this does not call notifyDataSetChanged, so set it before setItems or refresh the
     * list afterwards.
     */
    private boolean mIsProcessFragment = false;

    /**
     * Checked state of the select-all row; it is changed only through setSelectAll.
     */
    private boolean mSelectAll = false;

    private OnCheckedListener mCheckedListener;

    public SettingMigrateTypeAdapter(@NonNull Context context, int resource,
            List<TypeListItem> objects) {
        super(context, resource, objects);
        mContext = context;
        mResourceId = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Positions up to mItems.size() are let through, because in select mode the last row is
        // position size.
        if (position < 0 || mItems == null || position > mItems.size()) {
            return convertView;
        }

        if (position == 0 && !mIsProcessFragment) {
            return createSelectAllView(convertView, parent);
        }

        TypeListItem itemInfo;
        if (mIsProcessFragment) {
            itemInfo = getItem(position);
        } else {
            // In select mode every data row sits one below its item, e.g. position 1 shows item 0.
            itemInfo = getItem(position - 1);
        }
        if (itemInfo == null) {
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResourceId,
                    parent, false);
        }
        HwCheckBox checkBox = convertView.findViewById(R.id.select_type_checkbox);
        HwImageView typeIcon = convertView.findViewById(R.id.select_type_item_icon);
        HwTextView typeName = convertView.findViewById(R.id.select_type_item_name);
        HwTextView fileNumber = convertView.findViewById(R.id.select_type_item_file_size);
        HwImageView finishIcon = convertView.findViewById(R.id.select_type_migrate_finish);
        HwProgressBar processingIcon = (HwProgressBar) convertView
                .findViewById(R.id.select_type_migrate_processing);

        typeIcon.setImageResource(itemInfo.getIconId());
        typeName.setText(itemInfo.getNameId());

        if (mIsProcessFragment) {
            checkBox.setVisibility(View.GONE);
            fileNumber.setVisibility(View.GONE);
            // Processing value 0 hides both icons, 2 shows the finish icon, and any other value
            // shows the progress spinner.
            if (itemInfo.getProcessing() == 0) {
                finishIcon.setVisibility(View.GONE);
                processingIcon.setVisibility(View.GONE);
            } else if (itemInfo.getProcessing() == 2) {
                finishIcon.setVisibility(View.VISIBLE);
                processingIcon.setVisibility(View.GONE);
            } else {
                finishIcon.setVisibility(View.GONE);
                processingIcon.setVisibility(View.VISIBLE);
            }
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // The position stored here is what the listener reports, so it is the adapter
            // position, one more than the item index.
            checkBox.setTag(position);
            // The listener is removed before setChecked, so rebinding a recycled row does not
            // report a toggle.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(itemInfo.getIsChecked());
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                int pos = (int) compoundButton.getTag();
                if (mCheckedListener != null) {
                    mCheckedListener.onChecked(b, pos);
                }
            });
            if (mContext != null) {
                // The plural form is chosen by the item count, and both the count and the
                // formatted size fill in the text.
                fileNumber.setText(mContext.getResources().getQuantityString(
                        R.plurals.setting_migrate_select_item_size, itemInfo.getCount(),
                        itemInfo.getCount(), itemInfo.getFormatSize()));
            }
            fileNumber.setVisibility(View.VISIBLE);
            finishIcon.setVisibility(View.GONE);
            processingIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Select mode adds one row for "select all"; e.g. 4 items give a count of 5, or 4 in
        // process mode.
        int i = mIsProcessFragment ? 0 : 1;
        if (mItems != null) {
            return mItems.size() + i;
        }
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the select-all row from being recycled as a data row, and the
        // reverse, since the select-all row hides parts and changes its height.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 in select mode is type 1.
        return (position == 0 && !mIsProcessFragment) ? 1 : 0;
    }

    private View createSelectAllView(View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(mResourceId,
                    parent, false);
        }

        if (mContext != null) {
            int height = (int) mContext.getResources()
                    .getDimension(R.dimen.custom_list_card_single_height);
            // The row was inflated with its parent, so its layout params exist and the new height
            // takes effect.
            view.getLayoutParams().height = height;
        }

        HwCheckBox checkBox = (HwCheckBox) view.findViewById(R.id.select_type_checkbox);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mSelectAll);
        // Tag 0 marks this toggle as the select-all row for the listener.
        checkBox.setTag(0);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            int pos = (int) compoundButton.getTag();
            if (mCheckedListener != null) {
                mCheckedListener.onChecked(b, pos);
            }
        });

        HwTextView typeName = (HwTextView) view.findViewById(R.id.select_type_item_name);
        if (mContext != null) {
            typeName.setText(mContext.getString(R.string.menu_select_all));
            typeName.setVisibility(View.VISIBLE);
        }
        // Every part is hidden explicitly, because the item layout shows them by default.
        HwImageView typeIcon = (HwImageView) view.findViewById(R.id.select_type_item_icon);
        typeIcon.setVisibility(View.GONE);
        HwTextView fileNumber = view.findViewById(R.id.select_type_item_file_size);
        fileNumber.setVisibility(View.GONE);
        HwImageView finishIcon = view.findViewById(R.id.select_type_migrate_finish);
        finishIcon.setVisibility(View.GONE);
        HwProgressBar processingIcon = (HwProgressBar) view.findViewById(R.id.select_type_migrate_processing);
        processingIcon.setVisibility(View.GONE);

        return view;
    }

    public void setItems(List<TypeListItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setCheckedListener(OnCheckedListener checkedListener) {
        mCheckedListener = checkedListener;
    }

    public void setIsProcessFragment(boolean isProcessFragment) {
        mIsProcessFragment = isProcessFragment;
    }

    public void setSelectAll(boolean selectAll) {
        // The list is redrawn only when the value really changes.
        if (selectAll != mSelectAll) {
            mSelectAll = selectAll;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCardGroupId(int i) {
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int i) {
        // Process mode uses an 80dp start inset for every row; select mode uses 24dp after row 0
        // and 80dp after the others.
        if (mIsProcessFragment) {
            return DataProcessUtil.dip2px(getContext(), 80);
        }
        if (i == 0) {
            return DataProcessUtil.dip2px(getContext(), 24);
        } else {
            return DataProcessUtil.dip2px(getContext(), 80);
        }
    }

    @Override
    public int getDividerPaddingEnd(int i) {
        // The end inset is always 24dp, converted to pixels.
        return DataProcessUtil.dip2px(getContext(), 24);
    }

    public interface OnCheckedListener {
        /**
         * position is the adapter position: 0 is the select-all row in select mode, and k is item
         * k-1.
         */
        void onChecked(boolean isChecked, int position);
    }
}
