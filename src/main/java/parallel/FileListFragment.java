/*
 * Fragment that shows files of one type in a list and passes the checked ones to doTransfer.
 * initData reads the name and type from the arguments and queues a FileSelectionItem, carrying
 * fileType and parentFolderFile, on the shared executor. onActivityCreated picks an adapter by
 * fileType and registers this fragment as its selection callback. onFilesLoaded switches between
 * the empty state and the list state and loads the items into that adapter. onItemSelectedChange
 * keeps the select-all flag and the title in step with the checked count. The home button,
 * isSelectable and onDestroy all stop a VideoListAdapter's loading before leaving.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 共享文件选择列表
 */
public final class FileListFragment extends BaseCategoryFragment
    implements AdapterView.OnItemClickListener, MultiChoiceCallback {

    /**
     * Built in onActivityCreated and set back to null in onDestroy. Each method that uses it
     * checks for null first.
     */
    public FileListBaseAdapter fileListBaseAdapter;

    /**
     * Holds the last list given to onFilesLoaded, even when that list is null or empty.
     * isOptionsMenuEnabled reads it, and onActivityCreated re-applies it to a newly built adapter.
     */
    public List<FileItem> fileItems;

    public FileListFragment() {}

    /**
     * The int argument is ignored, so every field keeps its default value.
     */
    public FileListFragment(int i) {}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Types 0 and 100 use PhotoListAdapter, and only that branch attaches the adapter to
        // listView here. Types 1 and 101 use VideoListAdapter, and every other type, including the
        // -1 default, uses FileListAdapter. The position of default among the cases has no effect
        // on matching.
        if (hostActivity != null) {
            switch (fileType) {
                case 0:
                case 100:
                    fileListBaseAdapter = new PhotoListAdapter(hostActivity);
                    if (listView != null) {
                        listView.setAdapter(fileListBaseAdapter);
                    }
                    break;
                default:
                    fileListBaseAdapter = new FileListAdapter(hostActivity);
                    break;
                case 1:
                case 101:
                    fileListBaseAdapter = new VideoListAdapter(hostActivity);
                    break;
            }
        }
        // This block can also run when hostActivity was null, as long as an adapter is left from
        // an earlier call; it then configures that older adapter.
        if (fileListBaseAdapter != null) {
            // The adapter is cleared before it is configured, so a reused adapter drops its old
            // rows before fileItems is applied.
            fileListBaseAdapter.clearData();
            // single choice mode
            fileListBaseAdapter.choiceHelper.choiceMode = 1;
            fileListBaseAdapter.setDataType(fileType);
            fileListBaseAdapter.setMultiCallBack(this);
            fileListBaseAdapter.choiceHelper.longPressEnabled = true;
            fileListBaseAdapter.bindListView(listView);
            // fileItems is non-null only if onFilesLoaded ran before this point. An empty list is
            // still applied here.
            if (fileItems != null) {
                fileListBaseAdapter.setData(fileItems);
            }
            setBaseAdapter(fileListBaseAdapter);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list_fragment, container, false);
        // listView and columnLayout are kept in shared fields. onFilesLoaded returns early while
        // listView is null and changes columnLayout's margin.
        listView = view.findViewById(R.id.list);
        columnLayout = view.findViewById(R.id.local_column_layout);
        listView.setOnItemClickListener(this);
        initEmptyAndLoadViews(hostActivity, view);
        // The loading indicator stays visible until onFilesLoaded hides it.
        setLoadingVisible(true);
        applyBlurToolbar(listView);
        com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout viewGroup =
            view.findViewById(R.id.local_column_layout);
        // Setting a listener makes the view call it instead of running its own inset handling. The
        // listener returns the insets unchanged, so this layout applies none of them itself.
        viewGroup.setOnApplyWindowInsetsListener((content, insets) -> {
            return insets;
        });
        focusToolbarTitle();
        setTopContainerTraversalBefore(listView.getId());
        return view;
    }

    /**
     * A VideoListAdapter has its image loading stopped and its loader released before its data is
     * cleared. The field is then nulled, so later callbacks fall into their null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("FileListFragment", "onDestroy");
        if (fileListBaseAdapter != null) {
            if (fileListBaseAdapter instanceof VideoListAdapter) {
                VideoListAdapter fileListAdapter = (VideoListAdapter) fileListBaseAdapter;
                LogUtils.info("SelectLocalVideoListViewAdapter", "stopLoadImageThread: Stop load image thread.");
                fileListAdapter.skipIcons = true;
                fileListAdapter.dataManager.stop();
            }
            fileListBaseAdapter.clearData();
            fileListBaseAdapter = null;
        }
    }

    @Override
    public void initData() {
        // Without a host activity, neither the arguments nor the request are processed.
        if (hostActivity == null) {
            return;
        }
        if (getArguments() != null) {
            Bundle args = getArguments();
            fileName = args.getString("key_file_name");
            // A missing key gives -1, which selects FileListAdapter and the "other" empty title.
            fileType = args.getInt("key_type", -1);
        }
        LogUtils.info("FileListFragment", "initData getDataType " + fileType);
        FileSelectionItem item = new FileSelectionItem();
        item.position = fileType;
        item.setFileItem(parentFolderFile);
        // The request carries the type in its position field and the parent folder as its file
        // item.
        ExecutorManager.getInstance(hostActivity).executeRequest(item, updateRunnable);
    }

    @Override
    public void initViews() {
        if (hostActivity == null) {
            return;
        }
        // The action bar is stored in the shared field, and its home indicator is replaced with
        // the cancel icon.
        actionBar = hostActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        // Home consumes the event by returning true after it stops video loading and calls
        // onBackToMain. Every other item goes to super.
        if (menuItemId == android.R.id.home) {
            if (fileListBaseAdapter != null && fileListBaseAdapter instanceof VideoListAdapter) {
                VideoListAdapter fileListAdapter = (VideoListAdapter) fileListBaseAdapter;
                LogUtils.info("SelectLocalVideoListViewAdapter", "stopLoadImageThread: Stop load image thread.");
                fileListAdapter.skipIcons = true;
                fileListAdapter.dataManager.stop();
            }
            if (activityCallBack != null) {
                activityCallBack.onBackToMain();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onConfirmClick() {
        if (fileListBaseAdapter != null) {
            // A copy of the checked keys is filtered against, so the selection cannot change
            // during the stream. The list passed to doTransfer follows the order of the adapter's
            // items.
            Collection allFiles = fileListBaseAdapter.items;
            HashSet checkedSet = new HashSet<>(fileListBaseAdapter.choiceHelper.checkedKeys);
            doTransfer((List) allFiles.stream().filter(new SelectedFilePredicate(fileListBaseAdapter, checkedSet))
                .collect(Collectors.toList()));
        }
    }

    @Override
    public void onItemSelectedChange(int checkedCount) {
        if (fileListBaseAdapter == null) {
            LogUtils.warn("FileListFragment", "onItemSelectedChange adapter is null ");
            return;
        }
        fileListBaseAdapter.setSortMode(checkedCount);
        // For example, 5 rows with 5 checked sets selectAll to true. An empty list with 0 checked
        // sets it to false, because of the fileCount > 0 check.
        int fileCount = fileListBaseAdapter.getCount();
        // 判断是否全选
        selectAll = fileCount > 0 && fileCount == checkedCount;
        updateSelectAllItem();
        LogUtils.info("FileListFragment", " onItemSelectedChange count " + checkedCount);
        if (hostActivity != null) {
            // A count of 0 shows select_none without the selected flag. A count of 3 shows the
            // plural title formatted with 3 and sets the flag.
            if (checkedCount == 0) {
                setTitleText(hostActivity.getResources().getString(R.string.select_none), false);
            } else {
                setTitleText(hostActivity.getResources()
                    .getQuantityString(R.plurals.selected_items_title, checkedCount, checkedCount), true);
            }
        }
    }

    @Override
    public void onMigrateStart() {
        if (fileListBaseAdapter == null) {
            LogUtils.error("FileListFragment", "clearItems mAdapter null");
            return;
        }
        // The checked keys are cleared directly, the count passed to setSortMode becomes 0, and
        // selectAll is reset before the menu state is refreshed.
        fileListBaseAdapter.choiceHelper.checkedKeys.clear();
        fileListBaseAdapter.setSortMode(0);
        selectAll = false;
        resetMenuState();
    }

    @Override
    public boolean isSelectable() {
        // This does the same as the home button: it stops video loading and calls onBackToMain. It
        // returns true whenever it is called.
        if (fileListBaseAdapter != null && fileListBaseAdapter instanceof VideoListAdapter) {
            VideoListAdapter fileListAdapter = (VideoListAdapter) fileListBaseAdapter;
            LogUtils.info("SelectLocalVideoListViewAdapter", "stopLoadImageThread: Stop load image thread.");
            fileListAdapter.skipIcons = true;
            fileListAdapter.dataManager.stop();
        }
        if (activityCallBack != null) {
            activityCallBack.onBackToMain();
        }
        return true;
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        // Returns true only when there is nothing to show, meaning fileItems is null or empty.
        if (fileItems == null || fileItems.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onFilesLoaded(List<FileItem> fileItems) {
        // This returns before the view exists, so in that case the loading indicator stays on.
        if (hostActivity == null || listView == null) {
            return;
        }
        setLoadingVisible(false);
        if (fileItems == null || fileItems.size() == 0) {
            LogUtils.info("FileListFragment", "handleFileListUpdate list is null");
            // Storing the empty list makes isOptionsMenuEnabled return true.
            this.fileItems = fileItems;
            setEmptyViewVisible(true);
            setSelectAllVisible(false);
            listView.setVisibility(View.GONE);
            // The empty title depends on the type. Types 1 and 101 show video, 2 and 102 show
            // audio, and 3 and 103 show document. Every other type, including 0, 100 and -1, keeps
            // the "other" string.
            int stringId = R.string.file_share_item_other;
            switch (fileType) {
                case 1:
                case 101:
                    stringId = R.string.file_share_item_video;
                    break;
                case 2:
                case 102:
                    stringId = R.string.file_share_item_audio;
                    break;
                case 3:
                case 103:
                    stringId = R.string.file_share_item_document;
                    break;
                default:
                    break;
            }
            String title = hostActivity != null ? hostActivity.getString(stringId) : "";
            setTitleText(title, false);
            if (fileListBaseAdapter != null) {
                fileListBaseAdapter.clearData();
            }
            return;
        }
        setEmptyViewVisible(false);
        setTitleText(hostActivity.getResources().getString(R.string.select_none), false);
        listView.setVisibility(View.VISIBLE);
        // The 12 dp top margin is converted with the screen density. At a density of 3 it becomes
        // 36 px. The margin is applied only when columnLayout uses RelativeLayout parameters.
        if (hostActivity != null && columnLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) columnLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F,
                    hostActivity.getResources().getDisplayMetrics());
            }
        }
        LogUtils.info("FileListFragment", "handleFileListUpdate " + fileItems.size());
        // The list is stored before the adapter is refilled, so isOptionsMenuEnabled returns false
        // from here on.
        this.fileItems = fileItems;
        setSelectAllVisible(true);
        // 判断是否全选
        updateSelectAllItem();
        if (fileListBaseAdapter != null) {
            // The adapter is cleared before new data is set so old rows are not mixed in.
            // Selection is restored afterwards, against the new rows.
            fileListBaseAdapter.clearData();
            fileListBaseAdapter.setData(this.fileItems);
            restoreSelection();
        }
    }
}
