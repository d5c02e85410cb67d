/*
 * Shows albums for a data type passed in the arguments and lets the user choose one. onCreateView
 * inflates the layout, wires an AlbumListAdapter to the list and shows the loading view. initData
 * then requests the file list through FileManagerExecutor with the inherited mOnFileListCallback.
 * handleFileListUpdate replaces the loading view with either the album list or an empty view and
 * sets the title. Tapping an album asks the activity callback to replace this fragment, while back
 * and toolbar home both stop the adapter's image loading and return to the main fragment.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.ui.adapter.AlbumListAdapter;
import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageLoader;

import java.util.List;

/**
 * AlbumListFragment
 *
 */
public class AlbumListFragment extends CategoryBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Top margin in dp that is given to the list layout when albums are present.
     */
    private static final int MARGIN_TOP = 12;
    private static final String TAG = AlbumListFragment.class.toString();

    private AlbumListAdapter mAdapter;

    private ListView mListView;

    /**
     * Image loading is stopped before leaving, and true is always returned so the back or home
     * event counts as handled.
     */
    private boolean exitCurrentFragment() {
        if (mAdapter != null) {
            mAdapter.stopLoadImageThread();
        }
        if (mActivityCallBack != null) {
            mActivityCallBack.onBackMainFragment();
        }
        return true;
    }

    private void initListView(Bundle bundle) {
        // An adapter created earlier is reused; the bundle is the saved instance state, which is
        // null on first creation.
        if (mAdapter == null) {
            mAdapter = new AlbumListAdapter(bundle);
        }
        mAdapter.setAdapterView(mListView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setItemClickPolicy(0);
        mAdapter.setIgnoreLongClick(true);
        mAdapter.setDataType(mDataType);
        // The listener and data type are set on the adapter before it is attached to the list.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * create AlbumListFragment
     *
     * @param filterType filterType
     * @param itemName   itemName
     *
     * @return AlbumListFragment
     */
    public static AlbumListFragment newInstance(int filterType, String itemName) {
        Bundle bundle = new Bundle();
        // initData reads "key_type" back; "key_file_name" is not read in this class.
        bundle.putInt("key_type", filterType);
        bundle.putString("key_file_name", itemName);
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void clearItems() {
        if (mAdapter == null) {
            LogUtils.error(TAG, "clearItems mAdapter null");
            return;
        }
        mAdapter.clearAllCheckedItems();
    }

    @Override
    public void handleFileListUpdate(List<FileItem> data) {
        if (mActivity == null || mListView == null) {
            return;
        }
        // The loading view is hidden whichever outcome follows.
        showLoadingView(false);
        // With no albums the list is hidden, the photo title is used and the empty view is shown.
        if (data == null || data.isEmpty()) {
            mListView.setVisibility(View.GONE);
            setActionBarTitle(mActivity.getResources().getString(R.string.file_share_item_photo), false);
            showEmptyView(true);
        } else {
            showEmptyView(false);
            setActionBarTitle(mActivity.getResources().getString(R.string.box_choose_album), false);
            mListView.setVisibility(View.VISIBLE);
            if (mActivity != null && mFileListLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFileListLayout.getLayoutParams();
                if (params != null) {
                    // Converts 12 dp to pixels with the display density; at density 3.0 that gives
                    // 36 px.
                    params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_TOP,
                            mActivity.getResources().getDisplayMetrics());
                }
            }
            if (mAdapter != null) {
                mAdapter.setData(data);
            }
        }
    }

    @Override
    public void initData() {
        if (mActivity == null) {
            return;
        }
        if (getArguments() != null) {
            // Falls back to -1 when the key is absent; without any arguments the previous
            // mDataType is kept.
            mDataType = getArguments().getInt("key_type", -1);
        }
        FileGetDataBean fileList = new FileGetDataBean();
        LogUtils.info(TAG, " mDataType is " + mDataType);
        fileList.setDataType(mDataType);
        // The list comes back through mOnFileListCallback, not as a return value.
        FileManagerExecutor.getInstance(mActivity).getFileList(fileList, mOnFileListCallback);
    }

    @Override
    public void initTitleView() {
        if (mActivity == null) {
            return;
        }
        mActionBar = mActivity.getActionBar();
        if (mActionBar != null) {
            // The up indicator shows a cancel icon, and pressing it leaves through
            // onOptionsItemSelected.
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public boolean keyBackPressed() {
        return exitCurrentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment inflates its own layout, and the superclass result is not used.
        View view = inflater.inflate(R.layout.file_list_fragment, container, false);
        mListView = view.findViewById(R.id.list);
        mFileListLayout = view.findViewById(R.id.local_column_layout);
        // mListView and mFileListLayout are assigned before the adapter setup and initBaseView,
        // which depend on them.
        initListView(savedInstanceState);
        initBaseView(mActivity, view);
        mButtonLayout.setVisibility(View.GONE);
        showLoadingView(true);
        initBlurView(mListView);
        initAccessibilityFocusableTitleView();
        initAccessibilityFocusableOrder(mListView.getId());
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's image loading so that it does not outlive the fragment.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.stopLoadImageThread();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null || mActivityCallBack == null) {
            return;
        }
        // The clicked album is looked up by position, and a null item is ignored.
        FileItem fileItem = (FileItem) mAdapter.getItem(position);
        if (fileItem == null) {
            return;
        }

        // Data type 5 passes 0 to onReplaceFragment, and every other type passes 100, along with
        // the chosen album.
        if (mDataType == 5) {
            mActivityCallBack.onReplaceFragment(0, fileItem);
        } else {
            mActivityCallBack.onReplaceFragment(100, fileItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home follows the same exit path as the back key.
        if (item.getItemId() == android.R.id.home) {
            return exitCurrentFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            // Each resume restores the album-chooser title and resumes the shared ImageLoader.
            setActionBarTitle(mActivity.getResources().getString(R.string.box_choose_album), false);
            ImageLoader.getInstance().resumeLoadImg();
            LogUtils.info(TAG, "onResume");
        }
    }
}
