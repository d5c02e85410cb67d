/*
 * Adds multi-choice selection to a BaseAdapter by delegating every selection call to one
 * MultiChoiceHelper built around this adapter. Subclasses supply rows through getViewImpl. The
 * final getView passes each non-null row to the helper before returning it. Selection is keyed by
 * long position and is restored from a saved Bundle at construction.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hihonor.parallelspace.filemanager.interfaces.IMultiChoiceAdapter;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;

import java.util.Set;

public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements IMultiChoiceAdapter {
    private static final String TAG = "MultiChoiceBaseAdapter";
    /**
     * Created in the field initializer, which runs before the constructor body, so the helper
     * already exists when the saved selection is restored.
     */
    private final MultiChoiceHelper mChoiceHelper = new MultiChoiceHelper(this);


    public void setAllItemChecked() {
        mChoiceHelper.checkAllItems();
    }

    public void setAllItemUnChecked() {
        mChoiceHelper.unCheckAllItems();
    }

    public void setAllItemChecked(Set<Long> data) {
        mChoiceHelper.checkAllItems(data);
    }

    public void setAllItemUnChecked(Set<Long> data) {
        mChoiceHelper.unCheckAllItems(data);
    }

    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
        mChoiceHelper.restoreSelectionFromSavedInstanceState(savedInstanceState);
    }

    public void clearAllCheckedItems() {
        mChoiceHelper.clearAllCheckedItems();
    }

    public Set<Long> getCheckedItems() {
        return mChoiceHelper.getCheckedItems();
    }

    /**
     * The context comes from the helper, not from the adapter itself.
     */
    public Context getContext() {
        return mChoiceHelper.getContext();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View resultView = getViewImpl(position, convertView, parent);
        if (resultView == null) {
            // A null row is returned as is and never reaches the helper.
            return resultView;
        } else {
            return mChoiceHelper.getView(position, resultView, false);
        }
    }

    public abstract View getViewImpl(int position, View convertView, ViewGroup parent);

    @Override
    public boolean isChecked(long position) {
        return mChoiceHelper.isChecked(position);
    }

    @Override
    public boolean isItemCheckable(int position) {
        // By default every row is checkable; subclasses can narrow this.
        return true;
    }

    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        mChoiceHelper.setAdapterView(adapterView);
    }

    public void setIgnoreLongClick(boolean isIgnore) {
        mChoiceHelper.setIgnoreLongClick(isIgnore);
    }

    @Override
    public void setItemChecked(long id, boolean checked) {
        mChoiceHelper.setItemChecked(id, checked);
    }

    public void setItemClickPolicy(int policy) {
        mChoiceHelper.setItemClickPolicy(policy);
    }

    public void setMultiCallBack(MultiChoiceCallback multiCallBack) {
        mChoiceHelper.setMultiCallBack(multiCallBack);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mChoiceHelper.setOnItemClickListener(onItemClickListener);
    }

    public void setStartMultiMode(boolean values) {
        mChoiceHelper.setStartMultiMode(values);
    }
}
