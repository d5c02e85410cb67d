/*
 * Shows files of one data type as a multi-select grid, loading the list in the background and
 * keeping the action bar title and menu in step with the selection. newInstance stores the type
 * and filter as arguments, and initData reads them and asks FileManagerExecutor for the list.
 * handleFileListUpdate takes a delivered list and either shows the empty view or fills the adapter
 * and restores checked states. The adapter is built in onActivityCreated, after onCreateView has
 * found the grid it binds to. A one-shot layout listener sizes the columns, and it is registered
 * again on each configuration change.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.HwGridView;
import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.GridListAdapter;
import com.hihonor.parallelspace.filemanager.utils.GridViewUtil;

import java.util.List;

public class GridListFragment extends CategoryBaseFragment
    implements MultiChoiceCallback {
    /**
     * Class.toString adds a "class " prefix to the full name, so log lines carry that prefix.
     */
    private static final String TAG = GridListFragment.class.toString();

    /**
     * Value in dp, converted to pixels in handleFileListUpdate; at a display density of 3.0 it
     * becomes 36 px.
     */
    private static final int MARGIN_TOP = 12;

    private HwGridView mGridView;

    private GridListAdapter mAdapter;

    private List<FileItem> mFileItemList;

    /**
     * These argument keys must match the ones initData reads; if "key_type" is missing, initData
     * falls back to -1.
     */
    public static GridListFragment newInstance(int dataType, String filter) {
        GridListFragment fragment = new GridListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", dataType);
        bundle.putString("key_file_name", filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle onSavedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        View view = inflater.inflate(
            R.layout.grid_list_fragment, container, false);
        mGridView = view.findViewById(R.id.grid_list);
        if (mGridView != null) {
            // Registered before the first layout pass so the column sizing runs once the grid has
            // a size.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
        }
        initBaseView(this.mActivity, view);
        // The loading view stays up until handleFileListUpdate hides it.
        showLoadingView(true);
        initBlurView(mGridView);
        initAccessibilityFocusableTitleView();
        if (mGridView != null) {
            initAccessibilityFocusableOrder(mGridView.getId());
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mGridView is already set when the adapter is bound to it.
        initListView();
        // With isNumber false, the visible title becomes the select_none string whatever text is
        // passed.
        setActionBarTitle("", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        // The image thread is stopped before the data is cleared. Nulling the adapter makes later
        // selection callbacks return early.
        if (null != mAdapter) {
            mAdapter.stopLoadImageThread();
            mAdapter.clearData();
            mAdapter = null;
        }
    }

    @Override
    public boolean keyBackPressed() {
        return exitCurrentFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return exitCurrentFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true, so back and home are consumed even without a callback. Data type 0
     * requests replacement id 5, and any other type requests 105.
     */
    private boolean exitCurrentFragment() {
        if (mAdapter != null) {
            mAdapter.stopLoadImageThread();
        }
        if (mActivityCallBack != null) {
            if (mDataType == 0) {
                mActivityCallBack.onReplaceFragment(5, null);
            } else {
                mActivityCallBack.onReplaceFragment(105, null);
            }
        }
        return true;
    }

    @Override
    public void initTitleView() {
        if (mActivity == null) {
            return;
        }
        mActionBar = mActivity.getActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public void clearItems() {
        // Resets the adapter's checked items and count together, then refreshes the menu so its
        // all-selected state matches.
        if (mAdapter != null) {
            mAdapter.clearAllCheckedItems();
            mAdapter.setSelectCount(0);
            this.mIsAllSelected = false;
            refreshMenu();
        } else {
            LogUtils.error(TAG, "clearItems mAdapter null");
        }
    }

    @Override
    public void setActionBarTitle(String title, boolean isNumber) {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        mActionBar = activity.getActionBar();
        // A count title is shown as given. Otherwise the title is select_none, and the argument,
        // which may be null from updateActionBarTitle(0), only becomes the decor view's content
        // description.
        if (isNumber) {
            if (mActionBar != null) {
                mActionBar.setTitle(title);
            }
        } else {
            if (mActionBar != null) {
                mActionBar.setTitle(mActivity.getResources().getString(R.string.select_none));
            }
            mActivity.getWindow().getDecorView().setContentDescription(title);
        }
    }

    @Override
    public void handleFileListUpdate(List<FileItem> list) {
        if (mActivity == null || mGridView == null) {
            return;
        }
        showLoadingView(false);
        // A null or empty list hides the grid, shows the empty view, hides the menu and resets the
        // title to the zero count.
        if (list == null || list.size() == 0) {
            LogUtils.info(TAG, "handleFileListUpdate list is null");
            if (mAdapter != null) {
                mAdapter.clearData();
            }
            showMenu(false);
            updateActionBarTitle(0);
            showEmptyView(true);
            mGridView.setVisibility(View.GONE);
            return;
        }
        showEmptyView(false);
        mGridView.setVisibility(View.VISIBLE);
        LogUtils.info(TAG, "handleFileListUpdate " + list.size());
        if (mActivity != null && mGridView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
            // Sets a 12 dp top margin whenever the grid sits in a RelativeLayout.
            if (layoutParams != null) {
                layoutParams.topMargin =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_TOP,
                        mActivity.getResources().getDisplayMetrics());
            }
        }
        // The list is kept even without an adapter, so initListView can pick it up later.
        mFileItemList = list;
        showMenu(true);
        updateMenuItem();
        if (mAdapter != null) {
            // The order is clear, set, restore checks, then notify, so one redraw shows the
            // restored selection. The title then reads the restored count.
            mAdapter.clearData();
            mAdapter.setData(mFileItemList);
            restoreItemCheckedState();
            mAdapter.notifyDataSetChanged();
            updateActionBarTitle(mAdapter.getSelectCount());
        } else {
            updateActionBarTitle(0);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The earlier listener removed itself after it ran, so a new one is needed to recompute
        // columns for the new width.
        if (mGridView != null) {
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
        }
    }

    @Override
    public void startTransfer() {
        doTransfer(mAdapter.getCheckedFiles(mAdapter.getData()));
    }

    @Override
    public boolean shouldHideMenu() {
        // The menu stays hidden until a non-empty list has arrived.
        return mFileItemList == null || mFileItemList.size() == 0;
    }

    @Override
    public void onItemSelectedChange(int itemSelectedCount) {
        if (mAdapter == null) {
            LogUtils.warn(TAG, "onItemSelectedChange adapter is null.");
            return;
        }
        mAdapter.setSelectCount(itemSelectedCount);
        int adapterCount = mAdapter.getCount();
        // True only for a positive, equal count: 5 of 5 gives true, while 0 of 0 gives false.
        this.mIsAllSelected = adapterCount > 0 && adapterCount == itemSelectedCount;
        updateMenuItem();
        updateActionBarTitle(itemSelectedCount);
    }

    private void updateActionBarTitle(int count) {
        if (mActivity == null) {
            return;
        }
        // Zero shows the select_none title. A count of 3 shows the selected_items_title plural for
        // 3, formatted with 3.
        if (count == 0) {
            setActionBarTitle(null, false);
        } else {
            setActionBarTitle(
                mActivity.getResources().getQuantityString(R.plurals.selected_items_title, count,
                    count), true);
        }
    }

    @Override
    public void initData() {
        // Without arguments, mDataType and mFileName keep their previous values.
        if (null != getArguments()) {
            Bundle bundle = getArguments();
            mFileName = bundle.getString("key_file_name");
            mDataType = bundle.getInt("key_type", -1);
        }
        getFileList();
    }

    private void getFileList() {
        if (mActivity == null) {
            return;
        }
        // The request carries the data type and the parent folder, and the executor reports back
        // through mOnFileListCallback.
        FileGetDataBean fileGetDataBean = new FileGetDataBean();
        fileGetDataBean.setDataType(mDataType);
        fileGetDataBean.setFileItem(getParentFolderFile());
        FileManagerExecutor.getInstance(mActivity).getFileList(fileGetDataBean, mOnFileListCallback);
    }

    private void initListView() {
        // An existing adapter is reused but emptied, and it is then configured for multi-select
        // with this fragment as its selection callback.
        if (mAdapter == null) {
            mAdapter = new GridListAdapter(null);
        }
        mAdapter.clearData();
        mAdapter.setItemClickPolicy(1);
        mAdapter.setDataType(mDataType);
        mAdapter.setIgnoreLongClick(false);
        mAdapter.setMultiCallBack(this);
        mAdapter.setStartMultiMode(true);
        mAdapter.setAdapterView(mGridView);
        // Set only if a list already arrived before the adapter existed.
        if (mFileItemList != null) {
            mAdapter.setData(mFileItemList);
        }
        setBaseAdapter(mAdapter);
    }

    /**
     * Applies the sizes from GridViewUtil once and then unregisters itself. The same size is
     * passed for both item dimensions, so cells are square.
     */
    public class LayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
        private LayoutListener() {
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            if (null == mActivity || null == mGridView) {
                return;
            }
            GridViewUtil.GridViewDimen gridViewDimen = GridViewUtil.calcGridViewDimen(mActivity);
            mGridView.setColumnWidth(gridViewDimen.getGridItemSize());
            mGridView.setNumColumns(gridViewDimen.getColumnNum());
            mGridView.setHorizontalSpacing(gridViewDimen.getColumnSpace());
            mGridView.setVerticalSpacing(gridViewDimen.getColumnSpace());
            mGridView.setGravity(Gravity.CENTER);
            if (null != mAdapter) {
                mAdapter.setItemHeight(gridViewDimen.getGridItemSize(), gridViewDimen.getGridItemSize());
            }
            mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
