/*
 * Keeps the selection state for a list adapter and handles the list's click, long-click, checkbox
 * and scroll events for it. mCheckedItems holds the selection as handles, and each handle is
 * simply the row position. setAdapterView wires this helper in as the view's listener and reads
 * the click policy from the theme. After that, a click or long click in multi mode toggles a row
 * through the owner adapter, and getView keeps each recycled row's check state and checkbox in
 * line with the set. Every change to the set is reported to MultiChoiceCallback as the new count.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageLoader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.HashSet;
import java.util.Set;

class MultiChoiceHelper implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        AbsListView.OnScrollListener {
    private static final int ITEM_CLICK_POLICY_OPEN = 0;
    private static final int ITEM_CLICK_POLICY_SELECT = 1;
    /**
     * Used only as the initial capacity of the set; it puts no limit on how many rows can be
     * checked.
     */
    private static final int MAX_COUNT_CHECKED_ITEMS = 16;
    private static final String BUNDLE_SAVE_STATE = "mca__selection";
    /**
     * Holds handles, which positionToSelectionHandle makes equal to positions, so the selection
     * stays with row positions rather than with the data if the list is reordered.
     */
    private final Set<Long> mCheckedItems = new HashSet<>(MAX_COUNT_CHECKED_ITEMS);
    @NonNull
    private final MultiChoiceBaseAdapter mOwnerAdapter;
    /**
     * Stays null until setAdapterView runs, and getContext and initAttrs return nothing useful
     * before then.
     */
    private AdapterView<? super MultiChoiceBaseAdapter> mAdapterView;
    private AdapterView.OnItemClickListener mItemClickListener;
    private boolean mIsStartMultiMode;
    private boolean mIsIgnoreLongClickListener;
    private MultiChoiceCallback mMultiCallBack;
    /**
     * -1 means "not set yet": initAttrs fills it in from the theme only in that case, so a value
     * from setItemClickPolicy made before setAdapterView wins.
     */
    private int mItemClickPolicy = -1;
    private boolean mIsIncludesCheckBox;
    /**
     * Raised while getView sets a row's checked state in code, so onCheckedChanged does not count
     * that as a user toggle.
     */
    private boolean mIsIgnoreCheckedListener;

    public MultiChoiceHelper(@NonNull MultiChoiceBaseAdapter adapter) {
        mOwnerAdapter = adapter;
    }

    public void setIgnoreLongClick(boolean isSelectedByForce) {
        mIsIgnoreLongClickListener = isSelectedByForce;
    }

    public boolean isIgnoreLongClick() {
        return mIsIgnoreLongClickListener;
    }

    public void clearAllCheckedItems() {
        this.mCheckedItems.clear();
    }

    public Set<Long> getCheckedItems() {
        // Returns a copy, so callers can change it without changing the selection.
        return new HashSet<>(this.mCheckedItems);
    }

    public void setAdapterView(@NonNull AdapterView<? super BaseAdapter> adapterView) {
        // Must be stored first: initAttrs reads the context through getContext, which needs
        // mAdapterView.
        mAdapterView = adapterView;
        adapterView.setOnItemClickListener(this);
        adapterView.setOnItemLongClickListener(this);
        if (adapterView instanceof AbsListView) {
            ((AbsListView) adapterView).setOnScrollListener(this);
        }
        adapterView.setAdapter(mOwnerAdapter);
        initAttrs();
        // If multi mode was turned on before the view was attached, the callback is told the
        // current count at once.
        if (mIsStartMultiMode) {
            itemSelectedStateChanged();
        }
    }

    public void restoreSelectionFromSavedInstanceState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        try {
            long[] items = savedState.getLongArray(BUNDLE_SAVE_STATE);
            // The set is cleared before the null check, so a bundle without the key empties the
            // selection instead of keeping it.
            mCheckedItems.clear();
            if (items == null) {
                return;
            }
            for (long item1 : items) {
                mCheckedItems.add(item1);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Malformed saved state: keep the current selection.
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void setItemChecked(long handle, boolean isChecked) {
        if (isChecked) {
            checkItem(handle);
        } else {
            uncheckItem(handle);
        }
    }

    public Context getContext() {
        return mAdapterView != null ? mAdapterView.getContext() : null;
    }

    /**
     * Takes ITEM_CLICK_POLICY_OPEN (0) or ITEM_CLICK_POLICY_SELECT (1).
     */
    public void setItemClickPolicy(int policy) {
        mItemClickPolicy = policy;
    }

    public boolean isChecked(long handle) {
        return mCheckedItems.contains(handle);
    }

    public void setMultiCallBack(MultiChoiceCallback callBack) {
        mMultiCallBack = callBack;
    }

    public void checkAllItems() {
        // Walks every adapter position 0..count-1 and adds its handle, then redraws rows and
        // reports the new count once.
        int itemCount = mOwnerAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            long handle = positionToSelectionHandle(i);
            if (!isChecked(handle)) {
                this.mCheckedItems.add(handle);
            }
        }
        mOwnerAdapter.notifyDataSetChanged();
        itemSelectedStateChanged();
    }

    public void unCheckAllItems() {
        int itemCount = mOwnerAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            long handle = positionToSelectionHandle(i);
            if (isChecked(handle)) {
                this.mCheckedItems.remove(handle);
            }
        }
        mOwnerAdapter.notifyDataSetChanged();
        itemSelectedStateChanged();
    }

    /**
     * Example: with 3 rows and exceptIds {1}, handles 0 and 2 are added, and handle 1 keeps
     * whatever state it had.
     */
    public void checkAllItems(Set<Long> exceptIds) {
        int itemCount = mOwnerAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            long handle = positionToSelectionHandle(i);
            if (!exceptIds.contains(handle) && !isChecked(handle)) {
                this.mCheckedItems.add(handle);
            }
        }
        mOwnerAdapter.notifyDataSetChanged();
        itemSelectedStateChanged();
    }

    /**
     * Removes every row's handle except those in exceptIds, which stay checked if they were.
     */
    public void unCheckAllItems(Set<Long> exceptIds) {
        int itemCount = mOwnerAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            long handle = positionToSelectionHandle(i);
            if (!exceptIds.contains(handle) && isChecked(handle)) {
                this.mCheckedItems.remove(handle);
            }
        }
        mOwnerAdapter.notifyDataSetChanged();
        itemSelectedStateChanged();
    }

    public View getView(int position, View convertView, boolean isUpdateUI) {
        // Row views that are themselves Checkable get the owner adapter's state for this position,
        // with the flag raised so the change is not treated as a user toggle.
        if (convertView instanceof Checkable) {
            long handle = positionToSelectionHandle(position);
            boolean isChecked = mOwnerAdapter.isChecked(handle);
            mIsIgnoreCheckedListener = true;
            ((Checkable) convertView).setChecked(isChecked);
            mIsIgnoreCheckedListener = false;
        }

        // Only rows whose layout has an item_check_box get the checkbox set up; other rows are
        // returned after the Checkable update alone.
        if (!isItemIncludesCheckBox(convertView)) {
            return convertView;
        }
        if (convertView instanceof ViewGroup) {
            initCheckbox(position, (ViewGroup) convertView, isUpdateUI);
        }
        return convertView;
    }

    public boolean isItemCheckable(int position) {
        return this.mOwnerAdapter.isItemCheckable(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        if (mIsIgnoreCheckedListener) {
            return;
        }
        Object tag = buttonView.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        // The tag is the row position set in initCheckbox; since handles equal positions, it is
        // used as the handle directly.
        int position = (int) tag;
        setItemChecked(position, b);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Under the SELECT policy a checkable row's click goes to onItemLongClick, which toggles
        // it only in multi mode; the outside click listener is not called for such rows in either
        // case.
        if (mItemClickPolicy == ITEM_CLICK_POLICY_SELECT && isItemCheckable(position)) {
            onItemLongClick(parent, view, position, id);
        } else if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsStartMultiMode) {
            if (!mOwnerAdapter.isItemCheckable(position)) {
                return false;
            }
            // The position is taken off the header count before it is turned into a handle, e.g.
            // position 5 with one header row becomes handle 4.
            int checkPosition = correctPositionAccountingForHeader(parent, position);
            long handle = positionToSelectionHandle(checkPosition);
            boolean isItemChecked = mOwnerAdapter.isChecked(handle);
            mOwnerAdapter.setItemChecked(handle, !isItemChecked);
            // Rebinds the clicked row at once with isUpdateUI true, so its checkbox animates to
            // the new state.
            getView(checkPosition, view, true);
            return true;
        } else if (isIgnoreLongClick()) {
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Loading resumes when scrolling stops, and notifyDataSetChanged rebinds the visible
            // rows so images skipped during a fling are asked for again.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resumeLoadImg();
                mOwnerAdapter.notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resumeLoadImg();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Image loading is paused only while the list flings, to keep fast scrolling
                // light.
                ImageLoader.getInstance().pauseLoadImg();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    public void setStartMultiMode(boolean startMultiMode) {
        mIsStartMultiMode = startMultiMode;
    }

    private void initCheckbox(int position, ViewGroup convertView, boolean isUpdateUI) {
        HwCheckBox checkBox = (HwCheckBox) convertView.findViewById(R.id.item_check_box);
        if (checkBox == null) {
            return;
        }
        // Example: for row 3 the tag is 3 and the checked state is looked up with handle 3.
        boolean isChecked = mOwnerAdapter.isChecked(position);
        checkBox.setTag(position);
        // The listener is removed before setChecked, so a recycled checkbox does not report the
        // old row's change as a toggle of this row.
        checkBox.setOnCheckedChangeListener(null);
        // Only updates made in answer to a toggle animate; plain rebinding during scrolling does
        // not.
        checkBox.setNoAnimation(!isUpdateUI);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(this);
        // The checkbox is shown only in multi mode, so rows look unselectable otherwise.
        if (mIsStartMultiMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Also records the result in mIsIncludesCheckBox, which is overwritten on every call.
     */
    private boolean isItemIncludesCheckBox(View convertView) {
        if (!(convertView instanceof ViewGroup)) {
            mIsIncludesCheckBox = false;
        } else {
            HwCheckBox checkBox = (HwCheckBox) ((ViewGroup) convertView).findViewById(R.id.item_check_box);
            mIsIncludesCheckBox = checkBox != null;
        }
        return mIsIncludesCheckBox;
    }

    private void checkItem(long handle) {
        this.mCheckedItems.add(handle);
        itemSelectedStateChanged();
    }

    private void uncheckItem(long handle) {
        this.mCheckedItems.remove(handle);
        itemSelectedStateChanged();
    }

    /**
     * Each change sends the full count, not the row that changed, to the callback, if one is set.
     */
    private void itemSelectedStateChanged() {
        int checkedItemsCount = getCheckedItemCount();
        if (mMultiCallBack != null) {
            mMultiCallBack.onItemSelectedChange(checkedItemsCount);
        }
    }

    private int getCheckedItemCount() {
        return this.mCheckedItems.size();
    }

    private long positionToSelectionHandle(int position) {
        return position;
    }

    private void initAttrs() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The style is read from the theme attribute, with
        // MultiChoiceAdapter_DefaultSelectedItemStyle as the fallback.
        TypedArray array = context.obtainStyledAttributes(null,
                R.styleable.MultiChoiceAdapter, R.attr.multiChoiceAdapterAttrStyle,
                R.style.MultiChoiceAdapter_DefaultSelectedItemStyle);
        if (this.mItemClickPolicy == -1) {
            // Index 0 of the MultiChoiceAdapter styleable; when it is missing the policy defaults
            // to SELECT.
            mItemClickPolicy = array.getInt(0, ITEM_CLICK_POLICY_SELECT);
        }
        array.recycle();
    }

    private int correctPositionAccountingForHeader(AdapterView<?> parent, int position) {
        // Only com.hihonor.android.widget.ListView is checked for headers; any other AdapterView
        // is treated as having none.
        ListView lv = parent instanceof ListView ? (ListView) parent : null;
        int headerCount = lv == null ? 0 : lv.getHeaderViewsCount();
        if (headerCount > 0) {
            position -= lv.getHeaderViewsCount();
        }
        return position;
    }
}
