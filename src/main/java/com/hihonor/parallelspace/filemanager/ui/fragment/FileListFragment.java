/*
 * Shows the files of one data type in a multi-select list and passes the checked ones to
 * doTransfer. newInstance packs the type and file name into the arguments. initData reads them
 * back and asks FileManagerExecutor for the list. handleFileListUpdate takes a list, switches
 * between the empty view and the list, and loads it into the adapter. onActivityCreated builds the
 * adapter, picked by data type, with this fragment as its MultiChoiceCallback, so selection
 * changes come back through onItemSelectedChange, which keeps mIsAllSelected, the menu and the
 * title in step.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.FileListAdapter;
import com.hihonor.parallelspace.filemanager.ui.adapter.FileListBaseAdapter;
import com.hihonor.parallelspace.filemanager.ui.adapter.PhotoListAdapter;
import com.hihonor.parallelspace.filemanager.ui.adapter.VideoListAdapter;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.util.List;

/**
 * file list fragment
 */
public class FileListFragment extends CategoryBaseFragment implements AdapterView.OnItemClickListener,
    MultiChoiceCallback {
    private static final String TAG = "FileListFragment";

    /**
     * Chosen by initAdapter from mDataType. It is null before onActivityCreated and after
     * onDestroy, so the callbacks check it before use.
     */
    private FileListBaseAdapter mAdapter;

    /**
     * Last list given to handleFileListUpdate, possibly null or empty. It decides shouldHideMenu,
     * and initListView loads it if it arrived before the adapter existed.
     */
    private List<FileItem> mFileItemList;

    /**
     * get a new instance of file list fragment
     *
     * @param dataType  data type image/video/audio/docs/other
     * @param fileName file name
     * @return return a fragment
     */
    public static FileListFragment newInstance(int dataType, String fileName) {
        // These keys must match the ones initData reads back.
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", dataType);
        args.putString("key_file_name", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * clear selection
     */
    @Override
    public void clearItems() {
        if (mAdapter == null) {
            LogUtils.error(TAG, "clearItems mAdapter null");
            return;
        }
        // Unchecks every row and zeroes the adapter's count, then clears the all-selected flag
        // before refreshMenu so the menu matches the empty selection.
        mAdapter.clearAllCheckedItems();
        mAdapter.setSelectCount(0);
        mIsAllSelected = false;
        refreshMenu();
    }

    /**
     * handle file list update
     *
     * @param list file list
     */
    @Override
    public void handleFileListUpdate(List<FileItem> list) {
        // With no activity or list view there is nothing to draw, so the update is dropped and
        // mFileItemList keeps its old value.
        if (mActivity == null || mListView == null) {
            return;
        }
        showLoadingView(false);
        if (list == null || list.size() == 0) {
            LogUtils.info(TAG, "handleFileListUpdate list is null");
            // Stored even when null or empty, so shouldHideMenu then returns true.
            mFileItemList = list;
            showEmptyView(true);
            showMenu(false);
            mListView.setVisibility(View.GONE);
            setActionBarTitle(getEmptyTitle(), false);
            // Drops rows left from an earlier list so they are neither shown nor picked up by
            // startTransfer.
            if (mAdapter != null) {
                mAdapter.clearData();
            }
            return;
        }
        showEmptyView(false);
        setActionBarTitle(mActivity.getResources().getString(R.string.select_none), false);
        mListView.setVisibility(View.VISIBLE);
        LogUtils.info(TAG, "handleFileListUpdate " + list.size());
        mFileItemList = list;
        showMenu(true);
        updateMenuItem();

        // Old rows are cleared before the new ones go in, and restoreItemCheckedState runs only
        // after setData so it works on the new rows.
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter.setData(mFileItemList);
            restoreItemCheckedState();
        }
    }

    @Override
    public void initData() {
        if (mActivity == null) {
            return;
        }
        // With no arguments, mFileName and mDataType keep their current values. A missing type key
        // gives -1, which falls to the default case in both getEmptyTitle and initAdapter.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mFileName = bundle.getString("key_file_name");
            mDataType = bundle.getInt("key_type", -1);
        }
        LogUtils.info(TAG, "initData getDataType " + mDataType);
        // The request carries the type and the folder from getParentFolderFile, and the result is
        // delivered to mOnFileListCallback.
        FileGetDataBean bean = new FileGetDataBean();
        bean.setDataType(mDataType);
        bean.setFileItem(getParentFolderFile());
        FileManagerExecutor.getInstance(mActivity).getFileList(bean, mOnFileListCallback);
    }

    @Override
    public void initTitleView() {
        if (null == mActivity) {
            return;
        }
        // The up button shows a cancel icon, and pressing it goes through onOptionsItemSelected to
        // exitCurrentFragment.
        mActionBar = mActivity.getActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public boolean keyBackPressed() {
        // Always reports the back key as handled, because exitCurrentFragment returns true.
        return exitCurrentFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mListView is already set when the adapter is bound to it.
        initListView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.file_list_fragment, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        initBaseView(mActivity, rootView);
        // The loading view stays up until handleFileListUpdate hides it.
        showLoadingView(true);
        initBlurView(mListView);
        interceptWindowInsetsEvent(rootView);
        initAccessibilityFocusableTitleView();
        initAccessibilityFocusableOrder(mListView.getId());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (mAdapter != null) {
            // The video adapter's thumbnail thread is stopped before its data is cleared. The
            // adapter is then dropped, so later callbacks see null and return early.
            if (mAdapter instanceof VideoListAdapter) {
                ((VideoListAdapter) mAdapter).stopLoadThumbnailThread();
            }
            mAdapter.clearData();
            mAdapter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onItemSelectedChange(int count) {
        if (mAdapter == null) {
            LogUtils.warn(TAG, "onItemSelectedChange adapter is null ");
            return;
        }
        mAdapter.setSelectCount(count);
        int totalCount = mAdapter.getCount();
        // All-selected needs a non-empty list. With 5 rows and a count of 5 it is true. With 0
        // rows and a count of 0 it stays false.
        mIsAllSelected = totalCount > 0 && totalCount == count;
        updateMenuItem();
        LogUtils.info(TAG, " onItemSelectedChange count " + count);
        if (mActivity != null) {
            // A count of zero shows the "select none" title. Otherwise the plural string gets
            // count as both the quantity and the format argument, so 3 gives the three-item form.
            if (count == 0) {
                setActionBarTitle(mActivity.getResources().getString(R.string.select_none), false);
            } else {
                setActionBarTitle(mActivity.getResources().getQuantityString(R.plurals.selected_items_title, count, count),
                    true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return exitCurrentFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldHideMenu() {
        // Keeps the menu hidden until a non-empty list has arrived.
        return mFileItemList == null || mFileItemList.size() == 0;
    }

    @Override
    public void startTransfer() {
        if (mAdapter != null) {
            // Only the checked files among the adapter's current data are transferred. With no
            // adapter nothing happens.
            List<FileItem> checkedFiles = mAdapter.getCheckedFiles(mAdapter.getData());
            doTransfer(checkedFiles);
        }
    }

    /**
     * Maps the data type to the title shown for an empty list. 1 and 101 give video, 2 and 102
     * audio, 3 and 103 document. Any other value, 0 and -1 included, gives other. Without an
     * activity it returns an empty string.
     */
    private String getEmptyTitle() {
        int titleId;
        switch (mDataType) {
            case 1:
            case 101:
                titleId = R.string.file_share_item_video;
                break;
            case 2:
            case 102:
                titleId = R.string.file_share_item_audio;
                break;
            case 3:
            case 103:
                titleId = R.string.file_share_item_document;
                break;
            default:
                titleId = R.string.file_share_item_other;
        }
        String title = "";
        if (mActivity != null) {
            title = mActivity.getString(titleId);
        }
        return title;
    }

    private boolean exitCurrentFragment() {
        // Stops thumbnail loading before leaving the screen. It returns true even when no activity
        // callback is set.
        if (mAdapter != null && mAdapter instanceof VideoListAdapter) {
            ((VideoListAdapter) mAdapter).stopLoadThumbnailThread();
        }
        if (mActivityCallBack != null) {
            mActivityCallBack.onBackMainFragment();
        }
        return true;
    }

    /**
     * Puts the adapter into multi-choice mode with this fragment as its callback, loads any list
     * that arrived earlier, then hands the adapter to setBaseAdapter.
     */
    private void initListView() {
        initAdapter();
        if (mAdapter == null) {
            return;
        }
        mAdapter.clearData();
        mAdapter.setItemClickPolicy(1);
        mAdapter.setDataType(mDataType);
        mAdapter.setIgnoreLongClick(false);
        mAdapter.setMultiCallBack(this);
        mAdapter.setStartMultiMode(true);
        mAdapter.setAdapterView(mListView);
        if (mFileItemList != null) {
            mAdapter.setData(mFileItemList);
        }
        setBaseAdapter(mAdapter);
    }

    /**
     * 0 and 100 get a photo adapter, which is set on the list view at once. 1 and 101 get a video
     * adapter, and every other type gets a FileListAdapter. With no activity, mAdapter stays as it
     * was.
     */
    private void initAdapter() {
        if (mActivity == null) {
            return;
        }
        switch (mDataType) {
            case 0:
            case 100: {
                PhotoListAdapter photoAdapter = new PhotoListAdapter(null, mActivity);
                if (mListView != null) {
                    mListView.setAdapter(photoAdapter);
                }
                mAdapter = photoAdapter;
                break;
            }
            case 1:
            case 101: {
                mAdapter = new VideoListAdapter(null, mActivity);
                break;
            }
            default: {
                mAdapter = new FileListAdapter(null, mActivity);
            }
        }
    }

    /**
     * The listener replaces the column layout's own inset handling and reports every inset as
     * consumed, so that layout applies none of them.
     */
    private void interceptWindowInsetsEvent(View rootView) {
        HwColumnLinearLayout layout = rootView.findViewById(R.id.local_column_layout);
        layout.setOnApplyWindowInsetsListener((view1, windowInsets) -> consumeAllInsets(view1, windowInsets));
    }

    /**
     * Ignores both arguments and always returns the consumed constant.
     */
    private static WindowInsets consumeAllInsets(View view, WindowInsets windowInsets) {
        return WindowInsets.CONSUMED;
    }
}
