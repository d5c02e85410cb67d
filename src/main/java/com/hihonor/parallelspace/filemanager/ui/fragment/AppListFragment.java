/*
 * Shows a grid of installable apps that the user picks to copy through LauncherModel, with a
 * search filter and warnings for apps flagged as risky. initData asks FileManagerExecutor for the
 * list, and its callbacks post MSG_APP_LIST_GET to a main-thread UiHandler. handleAppList then
 * loads the list and a package-to-level risk map into AppListAdapter. startTransfer reads the
 * checked packages: if none is flagged, the copy starts at once; otherwise checkMaliciousApp
 * builds the dialog text and posts MSG_MALICIOUS_APP_NOTIFY, and the copy waits for the dialog's
 * continue button. A header switch stores the "allowInstallMaliciousApp" preference, and the
 * grid's column count is recomputed after configuration changes.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.AccessibilityHelper;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.filemanager.bean.AppItem;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.executor.FileManagerExecutor;
import com.hihonor.parallelspace.filemanager.executor.IAppListCallback;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.AppListAdapter;
import com.hihonor.parallelspace.launcher.LauncherModel;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import parallel.ButtonClickListener;
import parallel.DismissListener;

/**
 * Grid fragment that receives item selection callbacks from AppListAdapter, header card clicks and
 * the risk-install switch changes. Several fields it uses, such as mActivity, mConfirmButton,
 * mButtonLayout, mChooseAllMenuItem and mIsAllSelected, come from CategoryBaseFragment.
 */
public class AppListFragment extends CategoryBaseFragment implements
        View.OnClickListener, MultiChoiceCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Column count on phones. It is also the span the GridLayoutManager is built with before
     * setRecycleViewSpanAndDecoration replaces it.
     */
    private static final int DEFAULT_COLUMN = 4;

    /**
     * Columns used when ScreenUtil.isFolderFullScreen reports true; this check wins over the
     * tablet check.
     */
    private static final int MAX_COLUMN = 5;

    /**
     * Columns on a tablet that ScreenUtil.isSmallTablet does not report as small.
     */
    private static final int MAX_COLUMN_TABLET = 7;

    private static final int MAX_COLUMN_TABLET_SMALL = 6;

    /**
     * Span taken by an ordinary app cell; every view type not listed in getSpanSize takes one
     * column.
     */
    private static final int SPAN_COUNT_DEFAULT = 1;

    /**
     * Spacing in dp, converted with dip2px, put above each row after the first and shared out
     * between the columns of a row.
     */
    private static final int DEFAULT_COLUMN_SPACE = 2;

    /**
     * Longest query, in characters, that the search box accepts through its LengthFilter.
     */
    private static final int MAX_INPUT_LENGTH = 1024;

    /**
     * Message code for an app list batch delivered by mOnAppListCallback.
     */
    private static final int MSG_APP_LIST_GET = 100;

    /**
     * Message code that asks the handler to build and show the risk warning dialog for the
     * selected packages.
     */
    private static final int MSG_MALICIOUS_APP_NOTIFY = 101;

    /**
     * Bit flags OR-ed together for showView, one bit per header view; a view whose bit is absent
     * becomes GONE.
     */
    private static final int SEARCH_VIEW_SHOW = 0x1 << 3;

    private static final int INSTALL_DES_VIEW_SHOW = 0x1 << 4;

    private static final int INSTALL_TITLE_VIEW_SHOW = 0x1 << 5;

    /**
     * Only consulted when INSTALL_DES_VIEW_SHOW is absent, so SHOW takes precedence if both bits
     * are set.
     */
    private static final int INSTALL_DES_VIEW_INVISIBLE = 0x1 << 6;

    private static final int SEARCH_RESULT_TITLE_SHOW = 0x1 << 7;

    /**
     * Top offset in dp given to a type-5 item that directly follows a type-1 item, replacing the
     * normal row spacing.
     */
    private static final int MALICIOUS_TITLE_SPACE = 24;

    private static final String TAG = "AppListFragment";

    /**
     * Thresholds used by getMaliciousAppLabel to choose the one-name or two-name string pattern.
     */
    private static final int MALICIOUS_APP_COUNT_ONE = 1;

    private static final int MALICIOUS_APP_COUNT_TWO = 2;

    private static final int MALICIOUS_APP_COUNT_THREE = 3;

    /**
     * Reused buffer of search matches. It is cleared on each filter pass and handed to the adapter
     * when non-empty.
     */
    private final List<AppItem> mSearchAppList = new ArrayList<>();

    /**
     * Bound to the main looper, so executor callbacks and checkMaliciousApp may post from any
     * thread and handling still happens on the UI thread.
     */
    private final Handler mUiHandler = new UiHandler(Looper.getMainLooper());

    private AppListAdapter mAppListAdapter;

    /**
     * Set true in onCreate and cleared by the first appListBigReport call or by onDetach, so at
     * most one report is sent per creation.
     */
    private boolean mBigReportFlag;

    private HwTextView mAppInstallDescription;

    private HwTextView mAppInstallTitle;

    private HwTextView mSearchResult;

    private HwToolbar mToolbar;

    private androidx.recyclerview.widget.RecyclerView.ItemDecoration mItemDecoration;

    private HwRecyclerView mRecyclerView;

    private SearchView mSearchView;

    private int mSelectedCount;

    private HwSwitch mMaliciousAppInstallSwitch;

    /**
     * Becomes true after a non-empty query is filtered. While true, onItemSelectedChange hides
     * choose-all and only refreshes the confirm button instead of tracking all-selected state.
     */
    private boolean mSearchViewEnable;

    /**
     * Full app list from the last non-empty callback. The adapter is built with this list, and
     * handleAppList later replaces the reference. Search filters against it.
     */
    private List<AppItem> mFileItemList = new ArrayList<>();

    /**
     * Set when onCreate receives saved state. When it is false, initRecycleView clears the
     * adapter's list so a fresh screen starts with nothing checked.
     */
    private boolean mSaveInstaceStateFlag;

    /**
     * Package name to level code, loaded from ApplicationUtil for the listed packages.
     * checkMaliciousApp reduces the codes to dialog types 1 to 4.
     */
    private HashMap<String, Integer> mMaliciousAppMap;

    private AlertDialog mMaliciousAppDialog;

    private AlertDialog mAllowInstallMaliciousAppDlg;

    /**
     * Title and body for the warning dialog. They are written by getMaliciousAppDialogContent
     * before the notify message is posted, and read when the handler builds the dialog.
     */
    private String mMaliciousAppDialogTitle;

    private String mMaliciousAppDialogContent;

    /**
     * Turns executor results into MSG_APP_LIST_GET messages. onGetAppList forwards only the batch
     * for position 0, while onProcess forwards every list it receives.
     */
    private final IAppListCallback mOnAppListCallback = new IAppListCallback() {
        @Override
        public void onGetAppList(int position, List<AppItem> appList) {
            if (position == 0 && mUiHandler != null) {
                mUiHandler.obtainMessage(MSG_APP_LIST_GET, appList).sendToTarget();
            }
        }

        @Override
        public void onProcess(List<AppItem> appList) {
            if (mUiHandler != null) {
                mUiHandler.obtainMessage(MSG_APP_LIST_GET, appList).sendToTarget();
            }
        }
    };

    /**
     * The type is stored under "key_type"; initData reads it back and uses -1 if it is missing.
     */
    public static AppListFragment newInstance(int dataType) {
        AppListFragment fragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the column count: foldable full screen first, then small or large tablet, then phone.
     * It installs a span lookup and a spacing decoration for that count. The previous decoration
     * is removed first, so calling this again after a configuration change does not stack offsets.
     */
    private void setRecycleViewSpanAndDecoration(GridLayoutManager gridLayoutManager) {
        if (gridLayoutManager == null || mRecyclerView == null || mActivity == null) {
            return;
        }
        int spanCount;
        if (ScreenUtil.isFolderFullScreen(mActivity)) {
            spanCount = MAX_COLUMN;
        } else if (Constants.IS_TABLET) {
            spanCount = ScreenUtil.isSmallTablet(mActivity)
                    ? MAX_COLUMN_TABLET_SMALL : MAX_COLUMN_TABLET;
        } else {
            spanCount = DEFAULT_COLUMN;
        }
        gridLayoutManager.setSpanCount(spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0, 2, 3, 4 and 5 fill a whole row and every other type takes one
                // column. With 4 columns, a type-0 item gets span 4 and an app cell gets span 1.
                return (mAppListAdapter.getItemViewType(position) != 0
                    && mAppListAdapter.getItemViewType(position) != 5
                    && mAppListAdapter.getItemViewType(position) != 3
                    && mAppListAdapter.getItemViewType(position) != 4
                    && mAppListAdapter.getItemViewType(position) != 2) ? SPAN_COUNT_DEFAULT
                        : spanCount;
                        }
                        });
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration =
                new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull androidx.recyclerview.widget.RecyclerView parent,
                                               @NonNull androidx.recyclerview.widget.RecyclerView.
                                                       State state) {
                        // Offsets are derived from adapter position. Position 0 gets none; cells
                        // are counted from position 1, which makes offset the index within the
                        // grid.
                        int position = parent.getChildAdapterPosition(view);
                        if (mAppListAdapter == null) {
                            return;
                        }
                        int spaveMargin =
                                DataProcessUtil.dip2px(mActivity, DEFAULT_COLUMN_SPACE);
                        if (position > 0) {
                            int offset = position - 1;
                            // Only cells past the first grid row get top spacing. With 4 columns,
                            // positions 1 to 4 (offsets 0 to 3) have no top gap and position 5
                            // does.
                            if (offset >= spanCount) {
                                outRect.top = spaveMargin;
                            }
                            // Overrides the row spacing with the larger MALICIOUS_TITLE_SPACE when
                            // a type-5 item follows directly after a type-1 item.
                            if (mAppListAdapter.getItemViewType(position) == 5
                                    && mAppListAdapter.getItemViewType(offset) == 1) {
                                outRect.top =
                                        DataProcessUtil.dip2px(mActivity, MALICIOUS_TITLE_SPACE);
                            }

                            // Splits the spacing so that edge columns touch the borders and each
                            // inner gap equals spaveMargin. For example, with 4 columns and 6 px,
                            // left/right come out as 0/5, 1/3, 3/2 and 4/0, so neighbouring
                            // right+left sums are 6 each.
                            int column = offset % spanCount;
                            outRect.left = column * spaveMargin / spanCount;
                            outRect.right = spaveMargin - (column + 1) * spaveMargin / spanCount;
                        }
                    }
                };
        mRecyclerView.addItemDecoration(mItemDecoration);

    }

    // Static entry points used by the dialog button and dismiss listeners.
    public static void onDialogDismissed(AppListFragment appListFragment, DialogInterface dialog) {
        appListFragment.handleMaliciousAppNotifyDlgDismissed();
    }

    public static void onAllowInstallDialogDismissed(AppListFragment appListFragment,
            DialogInterface dialog) {
        appListFragment.dismissAllowInstallMaliciousAppDlg();
    }

    /**
     * An AlertDialog button click also dismisses the dialog, so this handler and the dismiss
     * handler both run. The second pass finds the dialog reference already null.
     */
    public static void onDialogButtonClicked(AppListFragment appListFragment, DialogInterface dialog,
            int which) {
        appListFragment.handleMaliciousAppNotifyDlgDismissed();
    }

    public static void onAllowInstallDialogButtonClicked(AppListFragment appListFragment,
            DialogInterface dialog, int which) {
        appListFragment.dismissAllowInstallMaliciousAppDlg();
    }

    /**
     * Sends one report per creation, guarded by mBigReportFlag. Callers pass 0 when a search found
     * matches and 1 otherwise; the page field is always 0.
     */
    private void appListBigReport(int type) {
        if (!mBigReportFlag) {
            return;
        }
        mBigReportFlag = false;
        ReportUtil.reportData(992311018, "{\"page\":%d, \"result\":%d}", 0, type);
    }

    /**
     * Copy action for the confirm button. It does nothing without checked apps. If no checked
     * package is flagged, the copy starts immediately and the activity finishes; otherwise
     * checkMaliciousApp has posted the warning dialog and the copy waits for its continue button.
     */
    @Override
    public void startTransfer() {
        if (mActivity == null || mAppListAdapter == null) {
            return;
        }
        LogUtils.info(TAG, "startTransfer ");
        Set<String> checkedApps = mAppListAdapter.getCheckedApps();
        mSelectedCount = checkedApps.size();
        if (mSelectedCount <= 0) {
            return;
        }

        if (!checkMaliciousApp(checkedApps)) {
            LauncherModel.getInstance().startCopyApk(new ArrayList<>(checkedApps));
            // finish only schedules the activity's end, so the adapter is still present for
            // clearAppList on the next line.
            mActivity.finish();
            mAppListAdapter.clearAppList();
        }
    }

    /**
     * Returns true when at least one checked package is flagged by the adapter, and false when the
     * level map is null or empty. Flagged packages become a package-to-type map: codes 323/326
     * give 1, 303/305/313 give 2, 314 gives 3, and any other code or a missing entry gives 4. For
     * example, {a with 303, b flagged without an entry} yields {a:2, b:4}.
     */
    private boolean checkMaliciousApp(Set<String> checkedApps) {
        if (checkedApps.isEmpty()) {
            LogUtils.info(TAG, "checkMaliciousApp checkedList is empty");
            return false;
        }
        if (mMaliciousAppMap == null || mMaliciousAppMap.isEmpty()) {
            LogUtils.info(TAG, "checkMaliciousApp mMaliciousAppMap is empty");
            return false;
        }
        boolean hasMaliciousApp = false;
        HashMap<String, Integer> map = new HashMap<>();
        for (String pkgName : checkedApps) {
            if (!mAppListAdapter.isMaliciousApp(pkgName)) {
                continue;
            }
            hasMaliciousApp = true;
            if (mMaliciousAppMap.containsKey(pkgName)) {
                int dangerousLevel = mMaliciousAppMap.get(pkgName);
                switch (dangerousLevel) {
                    case 323:
                    case 326:
                        map.put(pkgName, 1);
                        break;
                    case 303:
                    case 305:
                    case 313:
                        map.put(pkgName, 2);
                        break;
                    case 314:
                        map.put(pkgName, 3);
                        break;
                    default:
                        map.put(pkgName, 4);
                }
                LogUtils.info(TAG, "checkMaliciousApp " + pkgName + ", dangerousLevel = "
                        + dangerousLevel);
            } else {
                map.put(pkgName, 4);
                LogUtils.info(TAG, "checkMaliciousApp " + pkgName
                        + " is MALICIOUS_TYPE_COMMON_RISK");
            }
        }
        // Dialog text is computed here, before posting, so the handler reads fields that match
        // this selection. The checked set travels as the message object and is the set the
        // continue button later copies.
        if (mUiHandler != null && hasMaliciousApp) {
            getMaliciousAppDialogContent(map);
            mUiHandler.obtainMessage(MSG_MALICIOUS_APP_NOTIFY, checkedApps).sendToTarget();
        }
        LogUtils.info(TAG, "checkMaliciousApp over, hasMaliciousApp = " + hasMaliciousApp);
        return hasMaliciousApp;
    }

    @Override
    public void restoreItemCheckedState() {
        LogUtils.info(TAG, "restoreItemCheckedState:" + mAppListAdapter.getCheckAppCont());
        mAppListAdapter.restoreCheckedAppStatus();
    }

    @Override
    public void onItemSelectedChange(int count) {
        LogUtils.info(TAG, "onItemSelectedChange:" + count);
        if (mAppListAdapter == null) {
            return;
        }
        mAppListAdapter.setSelectCount(count);
        int allChooseCount = mAppListAdapter.getAllCheckedCount();
        if (mSearchViewEnable) {
            if (mChooseAllMenuItem != null) {
                mChooseAllMenuItem.setVisible(false);
            }
            updateMoveItemStatus();
        } else {
            if (allChooseCount > 0 && allChooseCount == count) {
                mIsAllSelected = true;
                updateMenuItem();
            } else {
                mIsAllSelected = false;
                updateMenuItem();
            }
        }
    }

    @Override
    public void updateMoveItemStatus() {
        if (mConfirmButton != null) {
            mConfirmButton
                    .setEnabled(mAppListAdapter != null && mAppListAdapter.getSelectCount() != 0);
        }
    }

    @Override
    public boolean shouldHideMenu() {
        return mFileItemList == null || mFileItemList.size() == 0;
    }

    /**
     * Builds the grid and the header. The header is inflated against the list without being
     * attached and is passed into the adapter. The switch state is restored from preferences
     * before its listener is set, so restoring it does not run installMaliciousAppManage or show
     * the notice dialog.
     */
    private void initRecycleView(Context context, View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        if (mRecyclerView == null) {
            return;
        }
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(context, DEFAULT_COLUMN);
        setRecycleViewSpanAndDecoration(gridLayoutManager);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        View headerView =
                LayoutInflater.from(context).
                        inflate(R.layout.app_list_header_layout, mRecyclerView, false);
        AccessibilityHelper.getInstance().setImportantForAccessibility(headerView, false);
        mAppInstallDescription = headerView.findViewById(R.id.app_install_description);
        mAppInstallTitle = headerView.findViewById(R.id.app_install_title);
        mSearchResult = headerView.findViewById(R.id.search_result);
        HnListCardLayout maliciousAppLayout = headerView.
                findViewById(R.id.ly_allow_install_malicious_app);
        maliciousAppLayout.setOnClickListener(this);
        mMaliciousAppInstallSwitch = headerView.
                findViewById(R.id.switch_allow_install_malicious_app);
        mMaliciousAppInstallSwitch.setChecked(SharedPreferenceUtil.
                getSettingBooleanPreference(mActivity, "allowInstallMaliciousApp", false));
        mMaliciousAppInstallSwitch.setOnCheckedChangeListener(this);
        mMaliciousAppInstallSwitch.
                setContentDescription(getResources().
                        getString(R.string.allow_install_risk_app));
        mAppListAdapter = new AppListAdapter(context,
                        mFileItemList, headerView, 2);
        mRecyclerView.setAdapter(mAppListAdapter);
        mAppListAdapter.setMultiCallBack(this);
        if (!mSaveInstaceStateFlag) {
            mAppListAdapter.clearAppList();
        }
    }

    /**
     * An empty or null batch keeps the previous mFileItemList, passes it to the adapter with mode
     * 1 and hides the menu. A non-empty batch replaces the list and loads risk levels for the
     * adapter's package names. The same map goes to the adapter and to LauncherModel, and checked
     * states are restored last.
     */
    private void handleAppList(Message message) {
        if (mActivity == null || message == null
                || mRecyclerView == null || mAppListAdapter == null) {
            return;
        }

        if (message.obj == null || ((List<AppItem>) (message.obj)).size() == 0) {
            mAppListAdapter.setAppData(1, mFileItemList);
            showMenu(false);
            return;
        }
        showView(SEARCH_VIEW_SHOW | INSTALL_DES_VIEW_SHOW | INSTALL_TITLE_VIEW_SHOW);
        mFileItemList = (List<AppItem>) message.obj;
        showMenu(true);
        LogUtils.info(TAG, "handleAppList mAppListAdapter " + mAppListAdapter);
        mAppListAdapter.setPackageNameList(mFileItemList);
        // Package names must be set on the adapter first, because the risk map is loaded from
        // getPackageNameList.
        mMaliciousAppMap = (HashMap<String, Integer>) ApplicationUtil
                .loadMaliciousAppMap(mActivity, mAppListAdapter.getPackageNameList());
        mAppListAdapter.setMaliciousAppMap(mMaliciousAppMap);
        mAppListAdapter.setAppData(0, mFileItemList);
        LauncherModel.getInstance().setMaliciousAppMap(mMaliciousAppMap);
        LogUtils.info(TAG, "handleAppList restore ");
        restoreItemCheckedState();
    }

    /**
     * The toolbar and search view come from the activity's layout, not the fragment view. The
     * list's id sets the accessibility focus order, so initRecycleView must have run first.
     */
    private void initTopView() {
        mToolbar = mActivity.findViewById(R.id.toolbar_file_manager);
        if (mRecyclerView != null) {
            initAccessibilityFocusableOrder(mRecyclerView.getId());
        }
        mSearchView = mActivity.findViewById(R.id.search_view);
        setupSearchView();
    }

    /**
     * Menu state while search results are shown: the button bar stays visible, confirm follows the
     * checked count, and choose-all is hidden because it would act on the whole list.
     */
    private void showSearchMenu() {
        if (mChooseAllMenuItem == null || mAppListAdapter == null
                || mButtonLayout == null || mConfirmButton == null) {
            return;
        }
        mButtonLayout.setVisibility(View.VISIBLE);
        mConfirmButton.setEnabled(mAppListAdapter.getCheckAppCont() != 0);
        mChooseAllMenuItem.setVisible(false);
    }

    /**
     * Sets each header view from its bit. For example, 8|16|32 = 56 shows the search view,
     * description and title, and hides the search-result title.
     */
    private void showView(int viewMap) {
        LogUtils.info(TAG, "viewMap:" + viewMap);
        if (mSearchView != null) {
            if ((viewMap & SEARCH_VIEW_SHOW) != 0) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }

        if (mAppInstallDescription != null) {
            if ((viewMap & INSTALL_DES_VIEW_SHOW) != 0) {
                mAppInstallDescription.setVisibility(View.VISIBLE);
            } else if ((viewMap & INSTALL_DES_VIEW_INVISIBLE) != 0) {
                mAppInstallDescription.
                        setVisibility(View.INVISIBLE);
            } else {
                mAppInstallDescription.
                        setVisibility(View.GONE);
            }
        }

        if (mAppInstallTitle != null) {
            if ((viewMap & INSTALL_TITLE_VIEW_SHOW) != 0) {
                mAppInstallTitle.
                        setVisibility(View.VISIBLE);
            } else {
                mAppInstallTitle.
                        setVisibility(View.GONE);
            }
        }

        if (mSearchResult != null) {
            if ((viewMap & SEARCH_RESULT_TITLE_SHOW) != 0) {
                mSearchResult.
                        setVisibility(View.VISIBLE);
            } else {
                mSearchResult.
                        setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both submit and every text change run filterSearchData. The listener returns false, so the
     * search view's default handling still proceeds.
     */
    private void setupSearchView() {
        mSearchView.clearFocus();
        mSearchView.setQueryHint(getString(R.string.search_cheese_hunt_hint));
        mSearchView.setSaveFromParentEnabled(false);
        mSearchView.getSearchSrcTextView().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(MAX_INPUT_LENGTH) });
        mSearchView.setSaveFromParentEnabled(false);
        mSearchView.setOnQueryTextListener(new android.widget.SearchView.
                OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        LogUtils.info(TAG, "onQueryTextSubmit");

                        filterSearchData(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        LogUtils.info(TAG, "onQueryTextChange");
                        filterSearchData(query);
                        return false;
                    }
                });
    }

    /**
     * Leaves search mode when there are no apps. An empty query while the box has focus restores
     * the full list, header, button bar and choose-all, and recomputes all-selected. Any other
     * query keeps apps whose APK name contains it, ignoring case.
     */
    private void filterSearchData(String queryStr) {
        if (mFileItemList == null || mFileItemList.size() == 0) {
            LogUtils.error(TAG, "no apps");
            mSearchViewEnable = false;
            return;
        }
        if (TextUtils.isEmpty(queryStr) && mSearchView.hasFocus()) {
            LogUtils.info(TAG, "queryStr is empty");
            mAppListAdapter.setAppData(0, mFileItemList);
            mAppInstallTitle.setText(R.string.add_app_title);
            showView(SEARCH_VIEW_SHOW | INSTALL_DES_VIEW_SHOW | INSTALL_TITLE_VIEW_SHOW);
            mButtonLayout.setVisibility(View.VISIBLE);
            mIsAllSelected = mAppListAdapter.getSelectCount() ==
                    mAppListAdapter.getAllCheckedCount();
            mChooseAllMenuItem.setVisible(true);
            updateMenuItem();
            mSearchViewEnable = false;
            appListBigReport(1);
            return;
        }
        mSearchAppList.clear();
        // Lowercasing with Locale.ENGLISH on both sides keeps matching independent of the device
        // language's case rules.
        String query = queryStr.toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < mFileItemList.size(); i++) {
            String fileName = mFileItemList.get(i).getAPKName();
            if (!TextUtils.isEmpty(fileName)
                    && fileName.toLowerCase(Locale.ENGLISH).contains(query)) {
                mSearchAppList.add(mFileItemList.get(i));
            }
        }

        // With matches, the adapter gets them with mode 0 and the search-result title is shown.
        // With none, it gets mode 3, only the search view remains and the menu is hidden.
        if (mSearchAppList.size() > 0) {
            mAppListAdapter.setAppData(0, mSearchAppList);
            showView(SEARCH_VIEW_SHOW | INSTALL_DES_VIEW_SHOW
                    | INSTALL_TITLE_VIEW_SHOW | SEARCH_RESULT_TITLE_SHOW);
            showSearchMenu();
            appListBigReport(0);
        } else {
            mAppListAdapter.setAppData(3, mSearchAppList);
            showView(SEARCH_VIEW_SHOW);
            showMenu(false);
            appListBigReport(1);
        }
        // Search mode is entered whether or not anything matched; only the empty-query branch
        // above leaves it.
        mSearchViewEnable = true;

    }

    /**
     * mConfirmButton is expected to be set by super.initBaseView, which initBaseView calls before
     * this. The action layout is hidden and the confirm button is relabelled for copying.
     */
    private void initBottomView() {
        HwButton cancel = mActivity.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new CancelButtonListener(this, mActivityCallBack));
        HwColumnLinearLayout actionLayout = mActivity.findViewById(R.id.action_layout);
        actionLayout.setVisibility(View.GONE);
        mConfirmButton.setText(R.string.menu_copy);
    }

    @Override
    public boolean keyBackPressed() {
        if (mActivityCallBack != null) {
            mActivityCallBack.onCancel();
        }
        return true;
    }

    @Override
    public void showMenu(boolean bFlag) {
        if (mButtonLayout == null || mChooseAllMenuItem == null) {
            return;
        }
        final int show = bFlag ? View.VISIBLE : View.GONE;
        mButtonLayout.setVisibility(show);
        mChooseAllMenuItem.setVisible(bFlag);
    }

    @Override
    public void handleFileListUpdate(List<FileItem> fileItemList) {

    }

    @Override
    public void initData() {
        if (mActivity == null) {
            return;
        }
        if (getArguments() != null) {
            mDataType = getArguments().getInt("key_type",
                    -1);
            LogUtils.info(TAG,
                    "initData getDataType " + mDataType);
        }
        FileManagerExecutor
                .getInstance(mActivity).getAppList(mDataType, mOnAppListCallback);
    }

    /**
     * Needs mToolbar and mButtonLayout, so it runs last in initBaseView, after the top and bottom
     * views are bound.
     */
    public void initBlurView() {
        if (mRecyclerView == null) {
            return;
        }
        HnBlurBasePattern pattern = mActivity.findViewById(R.id.activity_root_layout);
        HnPatternUtil.bindToolbarAndColumnBlur(mToolbar, mButtonLayout, pattern, mRecyclerView);
    }

    @Override
    public void initTitleView() {
        if (mActivity == null) {
            return;
        }
        mActionBar = mActivity.getActionBar();
    }

    @Override
    public void initBaseView(Context context, View view) {
        super.initBaseView(context, view);
        initRecycleView(context, view);
        initBottomView();
        initTopView();
        initBlurView();
    }

    @Override
    public void setActionBarTitle(String title, boolean isDesc) {
        if (mActivity == null) {
            return;
        }
        mActionBar = mActivity.getActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setTitle(title);
        View decorView = getDecorView();
        if (decorView != null) {
            decorView.setContentDescription(title);
        }
        initAccessibilitySendAnnouncementTitleEvent();
    }

    @Override
    public void onDetach() {
        mBigReportFlag = false;
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null) {
            mRecyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new LayoutListener());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(GlobalContext.getThemedAppContext().getString(R.string.box_choose_application),
                false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any saved state marks this as a recreation, which keeps initRecycleView from clearing
        // the adapter's list.
        if (savedInstanceState != null) {
            mSaveInstaceStateFlag = true;
        }
        mBigReportFlag = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // The views are built with the activity as context.
        View rootView = inflater.inflate(R.layout.app_grid_list_fragment, container, false);
        initBaseView(mActivity, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mAppListAdapter != null) {
            mAppListAdapter.stopLoadThumbnailThread();
            mAppListAdapter.clearData();
            mAppListAdapter = null;
        }
        dismissMaliciousAppNotifyDlg();
        dismissAllowInstallMaliciousAppDlg();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mActivityCallBack != null) {
                mActivityCallBack.onCancel();
                return true;
            }
        } else if (item.getItemId() == R.id.chooseall) {
            if (mIsAllSelected) {
                if (mAppListAdapter != null) {
                    mAppListAdapter.setAllItemUnChecked();
                }
            } else {
                if (mAppListAdapter != null) {
                    mAppListAdapter.setAllItemChecked();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_allow_install_malicious_app) {
            updateSwitch(mMaliciousAppInstallSwitch);
        }
    }

    private void updateSwitch(HwSwitch hwSwitch) {
        if (hwSwitch == null) {
            return;
        }
        hwSwitch.setChecked(!hwSwitch.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_allow_install_malicious_app) {
            installMaliciousAppManage(isChecked);
        } else {
            LogUtils.warn(TAG, "unknown checked id " + buttonView.getId());
        }
    }

    /**
     * Turning the switch on may show the one-time notice. Either way the preference is stored and
     * the adapter recounts checkable items. If everything was selected, all items are reselected
     * under the new rule; turning the switch off unchecks flagged items and refreshes the confirm
     * button.
     */
    private void installMaliciousAppManage(boolean isChecked) {
        if (isChecked) {
            showAllowInstallMaliciousAppDlg();
        }

        SharedPreferenceUtil.updateSettingBooleanPreference(mActivity,
                "allowInstallMaliciousApp", isChecked);
        if (mAppListAdapter != null) {
            mAppListAdapter.setAllCheckCount();
            mAppListAdapter.notifyMaliciousDataChanged();
            if (mIsAllSelected) {
                mAppListAdapter.clearAppList();
                mAppListAdapter.setAllItemChecked();
            }
            if (!isChecked) {
                mAppListAdapter.setMaliciousItemUnChecked();
                updateMoveItemStatus();
            }
        }
    }

    /**
     * Shown at most once: after the first display, "showAllowInstallMaliciousAppDialog" is stored
     * as true and later calls return early. Its button and dismiss listeners are built with index
     * 1.
     */
    private void showAllowInstallMaliciousAppDlg() {
        if (SharedPreferenceUtil.getSettingBooleanPreference(mActivity,
                "showAllowInstallMaliciousAppDialog", false)) {
            LogUtils.info(TAG, "not to showAllowInstallMaliciousAppDlg.");
            return;
        }
        View customView = LayoutInflater.from(mActivity)
                .inflate(R.layout.layout_dialog_remind_malicious_app, null);
        ((HwTextView) customView.findViewById(R.id.text_title))
                .setText(R.string.honor_security);
        ((HwTextView) customView.findViewById(R.id.text_message_content))
                .setText(R.string.allow_install_risk_app_desc);
        mAllowInstallMaliciousAppDlg = new AlertDialog.Builder(mActivity)
                .setView(customView)
                .setNeutralButton(R.string.got_it,
                        new ButtonClickListener(this, 1))
                .setOnDismissListener(new DismissListener(this, 1))
                .create();
        mAllowInstallMaliciousAppDlg.show();
        SharedPreferenceUtil.updateSettingBooleanPreference(mActivity,
                "showAllowInstallMaliciousAppDialog", true);
    }

    /**
     * Mixed types choose the generic risk title and text. A single type picks fraud, virus,
     * harassment or generic resources for 1, 2, 3 or other. The plural quantity is the number of
     * flagged packages; for example, {a:2} selects virus_application_desc with quantity 1.
     */
    private void getMaliciousAppDialogContent(Map<String, Integer> malicousAppMap) {
        if (malicousAppMap == null || malicousAppMap.isEmpty()) {
            return;
        }
        Set<String> pkgNames = malicousAppMap.keySet();
        int maliciousAppCount = pkgNames.size();
        String maliciousAppName = getMaliciousAppLabel(pkgNames);
        if (containsMultiMaliciousType(malicousAppMap)) {
            mMaliciousAppDialogTitle =
                    mActivity.getResources().getString(R.string.malicious_dialog_risk_title);
            mMaliciousAppDialogContent = String.format(mActivity.getResources().
                    getQuantityString(R.plurals.risk_application_desc, maliciousAppCount),
                    maliciousAppName);
            return;
        }
        // All values are equal at this point, so the first entry's value stands for the whole map.
        int maliciousType = malicousAppMap.entrySet().iterator().next().getValue();
        switch (maliciousType) {
            case 1:
                mMaliciousAppDialogTitle =
                        mActivity.getResources().getString(R.string.malicious_dialog_fraud_title);
                mMaliciousAppDialogContent = String.format(mActivity.getResources().
                        getQuantityString(
                        R.plurals.fraud_application_desc, maliciousAppCount), maliciousAppName);
                break;
            case 2:
                mMaliciousAppDialogTitle =
                        mActivity.getResources().getString(R.string.malicious_dialog_virus_title);
                mMaliciousAppDialogContent = String.format(mActivity.getResources().
                        getQuantityString(
                        R.plurals.virus_application_desc, maliciousAppCount), maliciousAppName);
                break;
            case 3:
                mMaliciousAppDialogTitle =
                        mActivity.getResources().getString(R.string.malicious_dialog_harass_title);
                mMaliciousAppDialogContent = String.format(mActivity.getResources().
                        getQuantityString(R.plurals.harassment_application_desc,
                        maliciousAppCount), maliciousAppName);
                break;
            default:
                mMaliciousAppDialogTitle =
                        mActivity.getResources().getString(R.string.malicious_dialog_risk_title);
                mMaliciousAppDialogContent = String.format(mActivity.getResources().
                        getQuantityString(R.plurals.risk_application_desc, maliciousAppCount),
                        maliciousAppName);
                break;
        }
    }

    /**
     * True when the values hold more than one distinct type. For example, {a:1, b:1} gives false
     * and {a:1, b:3} gives true.
     */
    private boolean containsMultiMaliciousType(Map<String, Integer> malicousAppMap) {
        if (malicousAppMap == null || malicousAppMap.size() <= 1) {
            return false;
        }
        return malicousAppMap.values().stream().distinct().count() > 1;
    }

    /**
     * Labels come from the adapter's checked-label map in the key set's iteration order. One or
     * two names use a single quoting pattern. With three or more, the first three go into
     * item_three, and each further name is combined with the text so far through item_two, the new
     * name as the first argument.
     */
    private String getMaliciousAppLabel(Set<String> pkgNameCheckedList) {
        int size = pkgNameCheckedList.size();
        Iterator<String> ite = pkgNameCheckedList.iterator();
        Map<String, String> labelMap = mAppListAdapter.getCheckedLabelMap();
        if (size == 0) {
            return "";
        } else if (size == MALICIOUS_APP_COUNT_ONE) {
            return String.format(mActivity.getResources().getString(R.string.double_quotation),
                    labelMap.get(ite.next()));
        } else if (size == MALICIOUS_APP_COUNT_TWO) {
            return String.format(mActivity.getResources().
                    getString(R.string.double_quotation_and_comma),
                    labelMap.get(ite.next()),
                    labelMap.get(ite.next()));
        }
        String ret = String.format(mActivity.getResources().
                getString(R.string.item_three),
                String.format(mActivity.getResources().
                        getString(R.string.double_quotation), labelMap.get(ite.next())),
                String.format(mActivity.getResources().
                        getString(R.string.double_quotation), labelMap.get(ite.next())),
                String.format(mActivity.getResources().
                        getString(R.string.double_quotation), labelMap.get(ite.next())));
        while (ite.hasNext()) {
            String pkgName = ite.next();
            ret = String.format(mActivity.getResources().getString(R.string.item_two),
                    String.format(mActivity.getResources().
                    getString(R.string.double_quotation), labelMap.get(pkgName)), ret);
        }
        return ret;
    }

    /**
     * The dialog uses the title and content prepared by getMaliciousAppDialogContent. Continue
     * copies the set carried in the message, finishes the activity and clears the adapter. The
     * cancel button and dismissal use listeners built with index 0.
     */
    private void showMaliciousAppNotifyDialog(Message message) {
        if (mActivity == null) {
            return;
        }
        Set<String> pkgNameCheckedList = message.obj instanceof Set
                ? (Set<String>) message.obj : null;
        if (pkgNameCheckedList == null) {
            return;
        }
        View customView = LayoutInflater.from(mActivity)
                .inflate(R.layout.layout_dialog_remind_malicious_app, null);
        ((HwTextView) customView.findViewById(R.id.text_title))
                .setText(mMaliciousAppDialogTitle);
        ((HwTextView) customView.findViewById(R.id.text_message_content))
                .setText(mMaliciousAppDialogContent);
        mMaliciousAppDialog = new AlertDialog.Builder(mActivity,
                33948078)
                .setView(customView)
                .setNegativeButton(R.string.continue_to_install,
                        (dialog, which) -> {
                            LauncherModel.getInstance().
                                    startCopyApk(new ArrayList<>(pkgNameCheckedList));
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                            if (mAppListAdapter != null) {
                                mAppListAdapter.clearAppList();
                            }
                        })
                .setPositiveButton(R.string.text_cancel_dialog_settings, new ButtonClickListener
                        (this, 0))
                .setOnDismissListener(new DismissListener(this, 0))
                .create();
        mMaliciousAppDialog.show();
    }

    /**
     * Re-enables the confirm button and choose-all, then drops the dialog; running it twice is
     * harmless.
     */
    private void handleMaliciousAppNotifyDlgDismissed() {
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(true);
        }
        if (mChooseAllMenuItem != null) {
            mChooseAllMenuItem.setEnabled(true);
        }
        dismissMaliciousAppNotifyDlg();
    }

    /**
     * The reference is cleared even when the dialog is no longer showing, so later calls do
     * nothing and the dialog is not retained.
     */
    private void dismissMaliciousAppNotifyDlg() {
        if (mMaliciousAppDialog != null && mMaliciousAppDialog.isShowing()) {
            mMaliciousAppDialog.dismiss();
        }
        mMaliciousAppDialog = null;
    }

    private void dismissAllowInstallMaliciousAppDlg() {
        if (mAllowInstallMaliciousAppDlg != null && mAllowInstallMaliciousAppDlg.isShowing()) {
            mAllowInstallMaliciousAppDlg.dismiss();
        }
        mAllowInstallMaliciousAppDlg = null;
    }

    /**
     * Runs on the main looper and dispatches the two message codes; any other code is ignored.
     */
    public final class UiHandler extends Handler {
        private UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_APP_LIST_GET:
                    handleAppList(message);
                    break;
                case MSG_MALICIOUS_APP_NOTIFY:
                    showMaliciousAppNotifyDialog(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One-shot listener added by onConfigurationChanged. It re-applies span count and decoration
     * once the grid layout manager is in place, then unregisters itself.
     */
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private LayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (mRecyclerView == null) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) {
                return;
            }
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            setRecycleViewSpanAndDecoration(gridManager);
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
