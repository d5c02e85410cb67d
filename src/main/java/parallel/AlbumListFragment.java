/*
 * Shows a list of albums for one file type inside a host activity and hands the tapped album back
 * through activityCallBack. onCreateView builds the list and its AlbumListAdapter and shows the
 * loading view. initData reads the type from the arguments and submits a FileSelectionItem request
 * with updateRunnable. onFilesLoaded then swaps the loading view for either the filled list or the
 * empty view. The adapter, listView2 and fileType are shared across these callbacks, so
 * onFilesLoaded does nothing until onCreateView has set listView2, and leaving through home or
 * isSelectable stops thumbnail tasks first.
 */
package parallel;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.adapter.AlbumListAdapter;

import java.util.List;

public final class AlbumListFragment extends BaseCategoryFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = AlbumListFragment.class.toString();
    public com.hihonor.android.widget.ListView listView2;

    public AlbumListAdapter adapter;

    @Override
    public final void onMigrateStart() {
        if (adapter == null) {
            LogUtils.error(TAG, "clearItems mAdapter null");
            return;
        }
        // Drops every checked key so no album stays selected once a migration begins; the null
        // check above keeps this from failing before onCreateView has created the adapter.
        adapter.choiceHelper.checkedKeys.clear();
    }

    @Override
    public final void onFilesLoaded(List<FileItem> filesList) {
        // Results that arrive before the view exists or after the host is gone are ignored, and
        // the loading view is left as it was.
        if (hostActivity == null || listView2 == null) {
            return;
        }
        setLoadingVisible(false);
        // A null list and an empty list both take the else branch, which hides the list and shows
        // the empty view under the photo title.
        if (filesList != null && !filesList.isEmpty()) {
            setEmptyViewVisible(false);
            setTitleText(hostActivity.getResources().getString(R.string.box_choose_album), false);
            listView2.setVisibility(View.VISIBLE);
            if (hostActivity != null &&
                    columnLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) columnLayout.getLayoutParams();
                if (layoutParams != null) {
                    // Unit 1 is dip, so 12 dp is converted to pixels for this screen; at a density
                    // of 3.0 the top margin becomes 36 px.
                    layoutParams.topMargin = (int) TypedValue.applyDimension(1, 12.0f,
                            hostActivity.getResources().getDisplayMetrics());
                }
            }
            if (adapter != null) {
                adapter.setData(filesList);
            }
        } else {
            listView2.setVisibility(View.GONE);
            setTitleText(hostActivity.getResources().getString(R.string.file_share_item_photo),
                    false);
            setEmptyViewVisible(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        var view = inflater.inflate(R.layout.file_list_fragment, container, false);
        listView2 = view.findViewById(R.id.list);

        columnLayout = view.findViewById(R.id.local_column_layout);
        // The adapter is created only once, so if the view is rebuilt the existing adapter and its
        // data are kept and just rebound to the new ListView.
        if (adapter == null) {
            adapter = new AlbumListAdapter();
        }
        adapter.bindListView(listView2);
        adapter.setOnItemClickListener(this);
        adapter.choiceHelper.choiceMode = 0;
        adapter.setDataType(fileType);
        if (listView2 != null) {
            listView2.setAdapter(adapter);
        }
        initEmptyAndLoadViews(hostActivity, view);
        actionLayout.setVisibility(View.GONE);
        // Loading stays visible until onFilesLoaded hides it.
        setLoadingVisible(true);
        applyBlurToolbar(listView2);
        focusToolbarTitle();
        setTopContainerTraversalBefore(listView2.getId());
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAllTasks();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null || activityCallBack == null) {
            return;
        }
        FileItem item;
        // getItem returns null for a position outside the current items, which the check below
        // covers.
        item = (FileItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Type 5 reports result code 0; every other type reports 100.
        if (fileType == 5) {
            activityCallBack.onItemResult(0, item);
        } else {
            activityCallBack.onItemResult(100, item);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (adapter != null) {
                // Thumbnail work is stopped before leaving, so it does not keep running for a list
                // that is no longer shown.
                adapter.stopAllTasks();
            }
            if (activityCallBack != null) {
                activityCallBack.onBackToMain();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (hostActivity != null) {
            setTitleText(hostActivity.getResources().getString(R.string.box_choose_album), false);
            // Clears the loader's stop flag on every resume, so thumbnail loading can run again
            // after it was stopped.
            ThumbnailLoader.getInstance().isStop = false;
            LogUtils.info(TAG, "onResume");
        }
    }

    @Override
    public final void initData() {
        if (hostActivity == null) {
            return;
        }
        if (getArguments() != null) {
            // Without a key_type argument fileType becomes -1; with no arguments at all it keeps
            // its previous value.
            fileType = getArguments().getInt("key_type", -1);
        }
        var params = new FileSelectionItem();
        LogUtils.info(TAG, " mDataType is " + fileType);
        params.position = fileType;
        // The position field carries the file type into the request, which the executor runs
        // together with updateRunnable.
        ExecutorManager.getInstance(hostActivity).executeRequest(params, updateRunnable);
    }

    @Override
    public final void initViews() {
        if (hostActivity == null) {
            return;
        }
        actionBar = hostActivity.getActionBar();
        if (actionBar != null) {
            // Replaces the up arrow with a cancel icon, matching the home handling in
            // onOptionsItemSelected that leaves this list.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public final boolean isSelectable() {
        if (adapter != null) {
            adapter.stopAllTasks();
        }
        if (activityCallBack != null) {
            activityCallBack.onBackToMain();
        }
        // Rather than only answering a query, this stops thumbnail work, returns to the main
        // screen and then always reports true.
        return true;
    }

}
