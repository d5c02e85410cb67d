/*
 * Grid version of the type-filtered file picker. onCreateView registers a GridLayoutListener that,
 * on the next layout, works out the column count and width from the screen and pushes them to the
 * grid and the adapter. onConfigurationChanged registers a fresh listener. initData queues the
 * load request, and onFilesLoaded switches between the empty state and the grid state and fills
 * the adapter. onItemSelectedChange, updateTitle and setTitleText keep the action bar title in
 * step with the checked count. Home and isSelectable stop the adapter's tasks and report result 5
 * for type 0, or 105 for any other type.
 */
package parallel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.HwGridView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.GridListAdapter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public final class GridListFragment extends BaseCategoryFragment implements MultiChoiceCallback {
    /**
     * Class.toString adds a "class " prefix, so log lines are tagged "class
     * parallel.GridListFragment".
     */
    public static final String TAG = GridListFragment.class.toString();
    public HwGridView mGridView;
    public GridListAdapter mAdapter;
    /**
     * Holds the last list given to onFilesLoaded, even when it is null or empty.
     * isOptionsMenuEnabled reads it, and onActivityCreated re-applies it.
     */
    public List<FileItem> mFiles;

    /**
     * One-shot layout listener. It removes itself only after it has run with both a host activity
     * and a grid present; otherwise it stays registered and tries again on the next layout pass.
     */
    public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private GridLayoutListener() {
        }

        @TargetApi(16)
        public void onGlobalLayout() {
            GridListFragment fileListFragment = GridListFragment.this;
            Activity activity = fileListFragment.hostActivity;
            if (activity != null && fileListFragment.mGridView != null) {
                LayoutConstants.LayoutMetrics layoutMetrics;
                // When the configuration or the window manager is missing, the fallback is 4
                // columns, spacing 2 and CORNER_RADIUS as the column width.
                int i = LayoutConstants.CORNER_RADIUS;
                int i2 = 4;
                Configuration configuration = activity.getResources().getConfiguration();
                if (configuration == null) {
                    layoutMetrics = new LayoutConstants.LayoutMetrics();
                    layoutMetrics.columns = 4;
                    layoutMetrics.spacing = 2;
                    layoutMetrics.columnWidth = i;
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager windowManager = activity.getWindowManager();
                    if (windowManager == null) {
                        layoutMetrics = new LayoutConstants.LayoutMetrics();
                        layoutMetrics.columns = 4;
                        layoutMetrics.spacing = 2;
                        layoutMetrics.columnWidth = i;
                    } else {
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        i = SpaceUtils.dpToPx(activity, 90.0f);
                        float f = (float) displayMetrics.widthPixels;
                        // Masking screenLayout with 15 leaves the screen size class. Values of 3
                        // or more are large or extra-large screens.
                        int i3 = (configuration.screenLayout & 15) >= 3 ? 1 : 0;
                        // The first matching rule sets the count. A TAH device gets 4 and a
                        // full-screen fold gets 7. A large screen gets 6 in portrait (orientation
                        // 1) and 10 otherwise. Any other screen gets the width divided by the 90
                        // dp cell, truncated. For example, 1080 px divided by a 270 px cell gives
                        // 4.
                        int i4 = LayoutConstants.isTahDevice ? 4 : SpaceUtils.isFoldScreenFullscreen(activity) ? 7 : i3 != 0 ? configuration.orientation == 1 ? 6 : 10 : (int) (f / ((float) i));
                        // The count is clamped to the range 4 to 10, so 3 becomes 4 and 12 becomes
                        // 10.
                        if (i4 >= 4) {
                            i2 = i4;
                        }
                        if (i2 > 10) {
                            i2 = 10;
                        }
                        int dpToPx = SpaceUtils.dpToPx(activity, 2.0f);
                        // Column width is the screen width minus the gaps, divided evenly and
                        // rounded. For example, 1080 px with 4 columns and 6 px spacing gives
                        // (1080 - 18) / 4 = 265.5, which rounds to 266.
                        i = Math.round((f - 0.0f - ((float) ((i2 - 1) * dpToPx))) / i2);
                        layoutMetrics = new LayoutConstants.LayoutMetrics();
                        layoutMetrics.columns = i2;
                        layoutMetrics.spacing = dpToPx;
                        layoutMetrics.columnWidth = i;
                    }
                }
                ((GridView) fileListFragment.mGridView).setColumnWidth(layoutMetrics.columnWidth);
                ((GridView) fileListFragment.mGridView).setNumColumns(layoutMetrics.columns);
                ((GridView) fileListFragment.mGridView).setHorizontalSpacing(layoutMetrics.spacing);
                ((GridView) fileListFragment.mGridView).setVerticalSpacing(layoutMetrics.spacing);
                ((GridView) fileListFragment.mGridView).setGravity(17);
                if (fileListFragment.mAdapter != null) {
                    int i5 = layoutMetrics.columnWidth;
                    if (i5 > 0) {
                        GridListAdapter fileListAdapter = fileListFragment.mAdapter;
                        // The adapter is refreshed only when the new positive width differs from
                        // both stored widths, which avoids redrawing on every layout pass. Both
                        // fields then take the new width.
                        if (!(fileListAdapter.columnWidth == i5 || fileListAdapter.lastColumnWidth == i5)) {
                            fileListAdapter.columnWidth = i5;
                            fileListAdapter.lastColumnWidth = i5;
                            fileListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                ((View) fileListFragment.mGridView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onMigrateStart() {
        if (mAdapter == null) {
            LogUtils.error(TAG, "clearItems mAdapter null");
            return;
        }

        // The checked keys are cleared directly and the count passed to setSortMode becomes 0
        // before the selection view is restored.
        mAdapter.choiceHelper.checkedKeys.clear();
        mAdapter.setSortMode(0);
        selectAll = false;
        restoreSelection();
    }

    @Override
    public void onFilesLoaded(List<FileItem> data) {
        // Nothing happens without a host activity or grid, so in that case the loading indicator
        // stays on.
        if (hostActivity != null) {
            if (mGridView == null) {
                return;
            }
            setLoadingVisible(false);
            if (data == null || data.size() == 0) {
                LogUtils.info(TAG, "handleFileListUpdate list is null");
                // Storing the empty list makes isOptionsMenuEnabled return true. The title is
                // reset through updateTitle(0).
                mFiles = data;
                if (mAdapter != null) {
                    mAdapter.clearData();
                }
                setSelectAllVisible(false);
                updateTitle(0);
                setEmptyViewVisible(true);

                mGridView.setVisibility(View.GONE);
                return;
            }

            setEmptyViewVisible(false);
            mGridView.setVisibility(View.VISIBLE);
            LogUtils.info(TAG, "handleFileListUpdate " + data.size());

            // The grid view needs a 12 dp top margin
            if (hostActivity != null && mGridView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                            hostActivity.getResources().getDisplayMetrics());
                }
            }
            // Stored before the adapter is refilled, so isOptionsMenuEnabled returns false from
            // here on.
            mFiles = data;

            setSelectAllVisible(true);
            updateSelectAllItem();

            if (mAdapter != null) {
                mAdapter.clearData();
                mAdapter.setData(mFiles);
                resetMenuState();
                mAdapter.notifyDataSetChanged();
                // After a reload, the title follows getSortMode(), which corresponds to the value
                // that onItemSelectedChange and onMigrateStart pass to setSortMode.
                updateTitle(mAdapter.getSortMode());
            } else {
                updateTitle(0);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built once and reused while the fragment lives.
        if (mAdapter == null) {
            GridListAdapter fileListAdapter = new GridListAdapter();
            // Both widths start at zero. The layout listener's first positive width therefore
            // differs from both and triggers a refresh.
            fileListAdapter.columnWidth = 0;
            fileListAdapter.lastColumnWidth = 0;
            BitmapCache.getInstance();
            GlobalContext.getThemedAppContext();
            mAdapter = fileListAdapter;
        }
        mAdapter.clearData();
        mAdapter.choiceHelper.choiceMode = 1;
        mAdapter.setDataType(fileType);
        mAdapter.setMultiCallBack(this);
        mAdapter.choiceHelper.longPressEnabled = true;
        // Binds the adapter to the grid from onCreateView.
        mAdapter.bindListView(mGridView);
        // mFiles is set only if onFilesLoaded ran before this point.
        if (mFiles != null) {
            mAdapter.setData(mFiles);
        }
        setBaseAdapter(mAdapter);
        // With an empty title and false, the action bar shows select_none and the window's content
        // description becomes empty.
        setTitleText("", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mGridView != null) {
            // Each configuration change adds a new listener. Each listener removes itself after it
            // runs with a grid and host activity present, so listeners do not accumulate.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.grid_list_fragment, container, false);
        mGridView = view.findViewById(R.id.grid_list);
        if (mGridView != null) {
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener());
        }
        initEmptyAndLoadViews(hostActivity, view);
        setLoadingVisible(true);
        applyBlurToolbar(mGridView);

        focusToolbarTitle();

        if (mGridView != null) {
            setTopContainerTraversalBefore(mGridView.getId());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (mAdapter != null) {
            // Running tasks are stopped before the data is cleared, and then the field is set to
            // null.
            mAdapter.stopAllTasks();
            mAdapter.clearData();
            mAdapter = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mAdapter != null) {
                mAdapter.stopAllTasks();
            }
            if (activityCallBack != null) {
                // Only type 0 reports result 5. Every other type, including 100 and -1, reports
                // 105.
                if (fileType == 0) {
                    activityCallBack.onItemResult(5, null);
                } else {
                    activityCallBack.onItemResult(105, null);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        // The arguments are read even without a host activity, but the request is queued only when
        // one is present.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            fileName = bundle.getString("key_file_name");
            fileType = bundle.getInt("key_type", -1);
        }
        if (hostActivity != null) {
            FileSelectionItem fileListParams = new FileSelectionItem();
            fileListParams.position = fileType;
            fileListParams.setFileItem(parentFolderFile);
            ExecutorManager.getInstance(hostActivity).executeRequest(fileListParams, updateRunnable);
        }
    }

    @Override
    public void initViews() {
        if (hostActivity == null) {
            return;
        }
        actionBar = hostActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_public_cancel);
        }
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        // Returns true only when there is nothing to show.
        return mFiles == null || mFiles.size() == 0;
    }

    @Override
    public boolean isSelectable() {
        if (mAdapter != null) {
            mAdapter.stopAllTasks();
        }
        if (activityCallBack != null) {
            if (fileType == 0) {
                activityCallBack.onItemResult(5, null);
            } else {
                activityCallBack.onItemResult(105, null);
            }
        }
        return true;
    }

    @Override
    public void onConfirmClick() {
        GridListAdapter adapter = mAdapter;
        Collection items = adapter.items;
        // Snapshot of the selection; the result keeps the items' order.
        HashSet selected = new HashSet<>(adapter.choiceHelper.checkedKeys);
        // Only the items that SelectedFilePredicate accepts for this adapter and key set are
        // passed to doTransfer.
        doTransfer((List) items.stream().filter(new SelectedFilePredicate(adapter, selected)).collect(Collectors.toList()));
    }

    /**
     * Update title data.
     * @param count total selected files count.
     */
    public void updateTitle(int count) {
        if (hostActivity == null) {
            return;
        }
        // A count of 0 sends a null title with false: the bar shows select_none and the window's
        // content description is set to null. A count of 3 shows the plural title formatted with
        // 3.
        if (count == 0) {
            setTitleText(null, false);
        } else {
            Resources resources = hostActivity.getResources();
            setTitleText(resources.getQuantityString(R.plurals.selected_items_title, count, count), true);
        }
    }

    @Override
    public void setTitleText(String title, boolean hasSelectItems) {
        if (hostActivity == null) {
            return;
        }
        // The action bar is read again on each call instead of relying on the cached field.
        actionBar = hostActivity.getActionBar();
        // When the flag is true, the title is shown in the bar. When it is false, the bar shows
        // select_none and the title becomes the window decor view's content description.
        if (hasSelectItems) {
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        } else {
            if (actionBar != null) {
                actionBar.setTitle(hostActivity.getResources().getString(R.string.select_none));
            }
            Window window = hostActivity.getWindow();
            window.getDecorView().setContentDescription(title);
        }
    }

    @Override
    public void onItemSelectedChange(int count) {
        if (mAdapter == null) {
            LogUtils.warn(TAG, "onItemSelectedChange adapter is null.");
            return;
        }
        mAdapter.setSortMode(count);
        int itemCount = mAdapter.getCount();
        // For example, 8 cells with 8 checked sets selectAll to true. With 0 cells it stays false
        // even when the count is 0.
        selectAll = itemCount > 0 && itemCount == count;
        updateSelectAllItem();
        // update title
        updateTitle(count);
    }
}
