/*
 * Shows a grid of installed apps, lets the user pick several, and hands the chosen package names
 * to LauncherManager for transfer. A background AppListLoadTask loads the list and reports it
 * through loadCallback. The callback posts it to AppListHandler on the main thread, where
 * handleAppList fills the adapter, queries a content provider for scan results and restores any
 * earlier selection. A header switch decides whether risky apps can be selected. onConfirmClick
 * either transfers the selection at once or first fills the dialog title and message fields and
 * posts a message that shows a warning dialog. Search filtering, span sizing and header visibility
 * are driven by the static filterAppList, configureSpanLayout and setHeaderViewsVisibility.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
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
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.parallelspace.filemanager.ui.adapter.AppListAdapter;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

/**
 * Fragment that owns the app grid, its header switch and search box, and the two warning dialogs;
 * it also serves as the adapter's multi-choice callback, the header row's click listener and the
 * switch's checked listener.
 */
public final class AppListFragment extends BaseCategoryFragment
        implements MultiChoiceCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Columns per row on a phone; configureSpanLayout picks one of these four counts for the
     * current screen.
     */
    private static final int ITEM_COUNT = 4;

    private static final int ITEM_COUNT_SMALL_FOLD = 5;

    private static final int ITEM_COUNT_SMALL_TABLET = 6;

    private static final int ITEM_COUNT_LARGE_TABLET = 7;

    private static final int THREE_LENGTH = 3;

    private static final int TWO_LENGTH = 2;

    private static final int ONE_LENGTH = 1;

    private static final String TAG = "AppListFragment";

    /**
     * Full loaded list; filterAppList searches it, and the adapter gets either this list or a
     * filtered copy.
     */
    private List<LauncherAppItem> appList = new ArrayList<>();

    public AppListAdapter adapter; // The application list display page adapter

    private HwRecyclerView recyclerView; // Application list display page

    private HwTextView installDescriptionView;

    private HwTextView installTitleView;

    private HwTextView searchResultView;

    private HwToolbar toolbar;

    private SearchView searchView;

    private AlertDialog allowInstallDialog; // prompt dialog box that allows installation of malicious apps

    private HwSwitch allowInstallSwitch;

    private RecyclerView.ItemDecoration itemDecoration;

    private String maliciousDialogMessage; // malicious dialog box message

    private String maliciousDialogTitle; // malicious dialog box title

    /**
     * Set in onCreate when a saved bundle exists, so initEmptyAndLoadViews keeps the adapter's
     * selection instead of clearing it.
     */
    private boolean stateRestored; // Is the state restored

    /**
     * Lets reportResult send only one event per fragment life: set in onCreate, cleared after the
     * first report and in onDetach.
     */
    private boolean reportPending; // whether data report pending

    /**
     * True while a non-empty query is shown; onItemSelectedChange then hides select-all instead of
     * updating it.
     */
    private boolean searchActive; // Whether to search activation

    private AlertDialog maliciousAppDialog; // warning dialog box for selected malicious apps

    /**
     * Package name to scan code from the provider, or null when the query failed; onConfirmClick
     * reads it to grade each selected risky app.
     */
    private HashMap<String, Integer> maliciousAppMap; // malicious app scan results by package name

    /**
     * Reused buffer for search matches, cleared on each non-empty query so a new list is not built
     * every keystroke.
     */
    private final ArrayList<LauncherAppItem> filteredList = new ArrayList<LauncherAppItem>();

    /**
     * Bound to the main looper so list and dialog work posted from the loader or onConfirmClick
     * runs on the UI thread.
     */
    private final AppListHandler handler = new AppListHandler(Looper.getMainLooper());

    /**
     * Static entry point that lets a dismiss listener hold no more than the fragment reference; it
     * forwards to the private handler.
     */
    public static void onAllowInstallDialogDismiss(AppListFragment fragment, DialogInterface dialogInterface) {
        fragment.handleAllowInstallDismiss(dialogInterface);
    }

    /**
     * Same forwarding pattern as above, for the malicious-app warning dialog.
     */
    public static void onMaliciousDialogDismiss(AppListFragment fragment, DialogInterface dialogInterface) {
        fragment.handleMaliciousDialogDismiss(dialogInterface);
    }

    private void handleAllowInstallDismiss(DialogInterface dialogInterface) {
        hideAllowInstallDialog();
    }

    /**
     * Runs on the main thread for message 100 with a non-empty list. Bitmask 56 is 0x08|0x10|0x20,
     * so the search box, install description and title are shown and the search-result line is
     * hidden.
     */
    private void handleAppList(Object obj) {
        // Show the loaded app list and query the malicious app scan results
        setHeaderViewsVisibility(56);
        // The message object comes from loadCallback, which always posts a List of
        // LauncherAppItem, so the unchecked cast holds.
        List<LauncherAppItem> applist = (List<LauncherAppItem>) obj;
        appList = applist;
        setSelectAllVisible(true);
        LogUtils.info(TAG, "handleAppList mAppListAdapter " + adapter);
        // Each loaded package is added once to the registry's items list, which then doubles as
        // the package list sent for scanning.
        FileSelectionRegistry registry = adapter.selectionManager;
        if (applist != null && !applist.isEmpty()) {
            for (LauncherAppItem item : applist) {
                ArrayList<String> scanList = registry.items;
                if (scanList != null && !scanList.contains(item.getPackageName())) {
                    scanList.add(item.getPackageName());
                }
            }
        }
        ArrayList<String> packageNames = adapter.selectionManager.items;
        HashMap<String, Integer> hashMap = null;
        // Without an activity or a package list, no query is made and hashMap stays null, so
        // onConfirmClick later skips the risk check.
        if (hostActivity != null && packageNames != null) {
            try {
                Bundle extras = new Bundle();
                extras.putStringArrayList("scan_packages", packageNames);
                // Any exception from the provider call is caught and logged, leaving the map null
                // rather than breaking list display.
                Bundle call = hostActivity.getContentResolver().call(
                        Uri.parse("content://com.hihonor.securitycenter.antivirusprovider"),
                        "CheckIsVirusApps", null, extras);
                if (call != null) {
                    hashMap = (HashMap<String, Integer>) call.getSerializable("scan_result");
                }
                if (hashMap == null) {
                    LogUtils.info("ApplicationUtil", "loadMaliciousAppMap null");
                } else {
                    LogUtils.info("ApplicationUtil", "loadMaliciousAppMap size: " + hashMap.size());
                }
            } catch (Exception e) {
                LogUtils.error("ApplicationUtil", "loadMaliciousAppMap Exception");
            }
        } else {
            LogUtils.error("ApplicationUtil", "loadMaliciousAppMap context is null");
        }
        // The scan result is stored both here and on the LauncherManager singleton; the shared
        // copy is written under its lock because other code reads it through that object.
        maliciousAppMap = hashMap;
        adapter.setAppList(0, appList);
        LauncherManager launcherManager = LauncherManager.getInstance();
        HashMap<String, Integer> appMap = maliciousAppMap;
        synchronized (launcherManager.lock) {
            launcherManager.maliciousAppMap = appMap;
        }
        LogUtils.info(TAG, "handleAppList restore ");
        // Selection restore must follow setAppList, since restoreSelection prunes selected
        // packages against the adapter's new list.
        restoreSelection();
    }

    /**
     * Re-enables the confirm button and select-all item, and drops the dialog reference so the
     * next warning builds a new dialog.
     */
    private void handleMaliciousDialogDismiss(DialogInterface dialogInterface) {
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
        if (selectAllItem != null) {
            selectAllItem.setEnabled(true);
        }
        if (maliciousAppDialog != null && maliciousAppDialog.isShowing()) {
            maliciousAppDialog.dismiss();
        }
        maliciousAppDialog = null;
    }

    /**
     * Flipping the switch here fires onCheckedChanged, so a tap on the header row and a tap on the
     * switch take the same path.
     */
    private void updateSwitch(HwSwitch hwSwitch) {
        if (hwSwitch == null) {
            return;
        }
        hwSwitch.setChecked(!hwSwitch.isChecked());
    }

    /**
     * Both the action layout and the select-all menu item must exist; otherwise neither is
     * changed.
     */
    @Override
    public void setSelectAllVisible(boolean z) {
        if (actionLayout != null && selectAllItem != null) {
            actionLayout.setVisibility(z ? View.VISIBLE : View.GONE);
            selectAllItem.setVisible(z);
        }
    }

    /**
     * Receives the selected count from the adapter and stores it in lastPosition, which
     * updateConfirmButton and filterAppList compare against selectionManager.count.
     */
    @Override
    public void onItemSelectedChange(int i) {
        CommonUtils.logIndexed("onItemSelectedChange:", i, TAG);
        if (adapter == null) {
            return;
        }
        adapter.lastPosition = i;
        int i2 = adapter.selectionManager.count;
        // During search only the confirm button tracks the selection, because select-all would act
        // on the filtered list.
        if (searchActive) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            updateConfirmButton();
        } else if (i2 <= 0 || i2 != i) {
            selectAll = false;
            updateSelectAllItem();
        } else {
            selectAll = true;
            updateSelectAllItem();
        }
    }

    @Override
    public void onFilesLoaded(List<FileItem> fileList) {

    }

    /**
     * Sets the action bar title once the host activity exists, since setTitleText reads
     * hostActivity's action bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText(GlobalContext.getThemedAppContext().getString(R.string.box_choose_application), false);
    }

    /**
     * Handles the allow-risky-apps switch: persists the choice, recounts selectable apps, redraws
     * the tail of the list and drops risky apps from the selection when turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (compoundButton.getId() != R.id.switch_allow_install_malicious_app) {
            LogUtils.warn(TAG, "unknown checked id " + compoundButton.getId());
            return;
        }
        if (z) {
            // The info dialog is shown only the first time the switch is turned on; the stored
            // flag blocks it on later toggles.
            if (SharedPreferenceUtil.getSettingBooleanPreference(hostActivity,
                    "showAllowInstallMaliciousAppDialog", false)) {
                LogUtils.info(TAG, "not to showAllowInstallMaliciousAppDlg.");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                View inflate = LayoutInflater.from(hostActivity).inflate(R.layout.layout_dialog_remind_malicious_app, null);
                HwTextView hwTextView = (HwTextView) inflate.findViewById(R.id.text_title);
                hwTextView.setText(R.string.honor_security);
                HwTextView hwTextView2 = (HwTextView) inflate.findViewById(R.id.text_message_content);
                hwTextView2.setText(R.string.allow_install_risk_app_desc);
                builder.setView(inflate).setNeutralButton(R.string.got_it, new DialogButtonListener(this, 0));
                builder.setOnDismissListener(new DialogDismissListener(this, 0));
                allowInstallDialog = builder.create();
                allowInstallDialog.show();
                SharedPreferenceUtil.updateSettingBooleanPreference(hostActivity,
                        "showAllowInstallMaliciousAppDialog", true);
            }
        }
        // The choice is saved before the adapter is touched, so the re-read just below sees the
        // new value.
        SharedPreferenceUtil.updateSettingBooleanPreference(hostActivity, "allowInstallMaliciousApp", z);
        if (adapter != null) {
            // Recounts selectable items over all apps when risky apps are allowed, or only over
            // the normal apps when not, which changes the count that select-all compares against.
            boolean allowMalicious = SharedPreferenceUtil.getSettingBooleanPreference(adapter.context,
                    "allowInstallMaliciousApp", false);
            FileSelectionRegistry registry = adapter.selectionManager;
            if (allowMalicious) {
                registry.countDistinctItems(adapter.appList);
            } else {
                registry.countDistinctItems(adapter.mNormalAppData);
            }
            // Refreshes the last mMaliciousAppData.size() + 1 positions, where the malicious apps
            // are placed at the end of the list.
            int itemCount = adapter.getItemCount();
            // Refresh the malicious apps shown at the end of the list
            for (int i = itemCount - adapter.mMaliciousAppData.size() - 1; i < itemCount; i++) {
                adapter.notifyItemChanged(i);
            }
            // If select-all was active, the selection is rebuilt so it includes or leaves out the
            // risky apps to match the new setting.
            if (selectAll) {
                adapter.clearSelection();
                adapter.selectAll(true);
                adapter.refreshItem(-1);
            }
            // When turning the switch off, every risky package is removed from the selected set;
            // empty package names are skipped.
            if (!z) {
                for (LauncherAppItem item : adapter.mMaliciousAppData) {
                    String packageName = item.getPackageName();
                    if (registry.containsPackage(packageName) && !TextUtils.isEmpty(packageName)) {
                        registry.packageNames.remove(packageName);
                    }
                }
                adapter.refreshItem(-1);
                updateConfirmButton();
            }
        }
    }

    /**
     * Only the header row holding the switch is registered for clicks; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ly_allow_install_malicious_app) {
            updateSwitch(allowInstallSwitch);
        }
    }

    /**
     * Spans depend on window size, which is only final after layout, so a one-shot listener
     * recomputes them on the next global layout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener());
        }
    }

    /**
     * reportPending is set on every creation, so each new fragment instance can report one search
     * result.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            stateRestored = true;
        }
        reportPending = true;
    }

    /**
     * Inflates the grid layout and wires its views through initEmptyAndLoadViews before returning
     * the root.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {
        LogUtils.info(TAG, "onCreateView");
        View inflate = layoutInflater.inflate(R.layout.app_grid_list_fragment, viewGroup, false);
        initEmptyAndLoadViews(hostActivity, inflate);
        return inflate;
    }

    /**
     * Cleans up so nothing touches views after destruction: pending handler messages are removed
     * first, the adapter list is emptied, and both dialogs are dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            AppListAdapter appListAdapter = adapter;
            LogUtils.info("AppListAdapter", "stopLoadImageThread: Stop load image thread.");
            // thumbnailsSkipped is held true only while the emptied list is redrawn, then reset
            // before the adapter reference is dropped.
            appListAdapter.thumbnailsSkipped = true;
            List<LauncherAppItem> list = appListAdapter.appList;
            if (list != null) {
                list.clear();
                appListAdapter.notifyDataSetChanged();
            }
            appListAdapter.thumbnailsSkipped = false;
            adapter = null;
        }
        if (maliciousAppDialog != null && maliciousAppDialog.isShowing()) {
            maliciousAppDialog.dismiss();
        }
        maliciousAppDialog = null;
        hideAllowInstallDialog();
    }

    /**
     * Clearing reportPending here keeps a late search callback from sending an event after the
     * fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        reportPending = false;
        super.onDetach();
    }

    /**
     * Home cancels through the activity callback and reports the event handled; the select-all
     * item toggles between selecting everything and nothing based on selectAll, then falls through
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (activityCallBack != null) {
                activityCallBack.onCancel();
                return true;
            }
        } else if (menuItem.getItemId() == R.id.chooseall) {
            if (selectAll) {
                if (adapter != null) {
                    adapter.selectAll(false);
                    adapter.refreshItem(-1);
                }
            } else {
                if (adapter != null) {
                    adapter.selectAll(true);
                    adapter.refreshItem(-1);
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds the grid, its header row and the adapter, then wires activity-level views: cancel
     * button, confirm label, toolbar, search box and blur binding.
     */
    @Override
    public void initEmptyAndLoadViews(Activity activity, View view) {
        super.initEmptyAndLoadViews(activity, view);
        recyclerView = (HwRecyclerView) view.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Starts with the phone column count; configureSpanLayout then overrides it for fold
            // and tablet screens.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, ITEM_COUNT);
            configureSpanLayout(gridLayoutManager);
            recyclerView.setLayoutManager(gridLayoutManager);

            // The header is inflated with the RecyclerView as parent for layout params but not
            // attached; the adapter receives it and owns its placement.
            View view2 = LayoutInflater.from(activity).inflate(R.layout.app_list_header_layout, (ViewGroup) recyclerView,
                    false);
            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(view2, false);
            // header display text content initialization of the application selection display item
            installDescriptionView = (HwTextView) view2.findViewById(R.id.app_install_description);
            installTitleView = (HwTextView) view2.findViewById(R.id.app_install_title);
            searchResultView = (HwTextView) view2.findViewById(R.id.search_result);
            HnListCardLayout htLinearLayout = (HnListCardLayout) view2.findViewById(R.id.ly_allow_install_malicious_app);
            htLinearLayout.setOnClickListener(this);
            allowInstallSwitch = (HwSwitch) view2.findViewById(R.id.switch_allow_install_malicious_app);
            // The switch starts from the stored preference and gets its listener only afterwards,
            // so setting the start value does not run onCheckedChanged.
            boolean settingBooleanPreference = SharedPreferenceUtil.getSettingBooleanPreference(this.hostActivity,
                    "allowInstallMaliciousApp", false);
            allowInstallSwitch.setChecked(settingBooleanPreference);
            allowInstallSwitch.setOnCheckedChangeListener(this);
            allowInstallSwitch.setContentDescription(getResources().getString(R.string.allow_install_risk_app));
            // The adapter receives the current appList, which is still the empty initial list
            // until the loader reports.
            adapter = new AppListAdapter(activity, appList, view2);
            recyclerView.setAdapter(adapter);
            adapter.setMultiCallBack(this);
            // A fresh start clears any old selection; after a restore the selection is kept for
            // restoreSelection to prune.
            if (!stateRestored) {
                adapter.clearSelection();
            }
        }
        ((com.hihonor.uikit.phone.hwbutton.widget.HwButton) this.hostActivity.findViewById(R.id.cancel_button))
                .setOnClickListener(new CancelClickListener(activityCallBack));
        ((HwColumnLinearLayout) this.hostActivity.findViewById(R.id.action_layout)).setVisibility(View.GONE);
        // The confirm button is relabelled as the copy action for this picker.
        confirmButton.setText(R.string.menu_copy);
        toolbar = (HwToolbar) this.hostActivity.findViewById(R.id.toolbar_file_manager);
        if (recyclerView != null) {
            setTopContainerTraversalBefore(recyclerView.getId());
        }
        searchView = (SearchView) this.hostActivity.findViewById(R.id.search_view);
        searchView.clearFocus();
        searchView.setQueryHint(getString(R.string.search_cheese_hunt_hint));
        searchView.setSaveFromParentEnabled(false);
        // Queries are capped at 1024 characters; the listener routes text changes into
        // filterAppList.
        searchView.getSearchSrcTextView().setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
        searchView.setSaveFromParentEnabled(false);
        searchView.setOnQueryTextListener(new AppListSearchListener(this));
        if (recyclerView != null) {
            // Blur is bound only when the grid exists, since it needs the RecyclerView as its
            // scrolling content.
            HnPatternUtil.bindToolbarAndColumnBlur(toolbar, actionLayout,
                    (HnBlurBasePattern) this.hostActivity.findViewById(R.id.activity_root_layout), recyclerView);
        }
    }

    /**
     * Reads the requested type from the arguments (-1 when absent) and runs AppListLoadTask on the
     * shared executor; results come back through loadCallback.
     */
    @Override
    public void initData() {
        if (hostActivity == null) {
            return;
        }
        if (getArguments() != null) {
            fileType = getArguments().getInt("key_type", -1);
            LogUtils.info(TAG, "initData getDataType " + fileType);
        }
        ExecutorManager executorManager = ExecutorManager.getInstance(hostActivity);
        int i = fileType;
        ExecutorService executorService = executorManager.getExecutor();
        BaseLoadCallback loadCallback = this.loadCallback;
        AppListLoadTask appLoadTask = new AppListLoadTask(executorManager.context, i, loadCallback);
        ((ThreadPoolExecutor) executorService).execute(appLoadTask);
    }

    /**
     * Caches the host action bar for later title updates; nothing happens without an activity.
     */
    @Override
    public void initViews() {
        if (hostActivity == null) {
            return;
        }
        actionBar = hostActivity.getActionBar();
    }

    /**
     * Returns true only while no apps are loaded, including when appList is null.
     */
    @Override
    public boolean isOptionsMenuEnabled() {
        return (appList == null || appList.size() == 0);
    }

    /**
     * Asks the activity callback to cancel when one is set; the result is true either way.
     */
    @Override
    public boolean isSelectable() {
        if (activityCallBack != null) {
            activityCallBack.onCancel();
            return true;
        }
        return true;
    }

    /**
     * Keeps the selection in step with the current list: pruning runs only when something is
     * selected, and the whole grid is redrawn afterwards.
     */
    @Override
    public void restoreSelection() {
        LogUtils.info(TAG, "restoreItemCheckedState:" + adapter.selectionManager.packageNames.size());
        AppListAdapter appListAdapter = adapter;
        // Builds one key per item of the adapter's current list, used to filter the selected set
        // below.
        List<String> stringList = (List) appListAdapter.appList.stream().map(new KeyExtractor(0))
                .collect(Collectors.toList());
        FileSelectionRegistry packageNameLabelMapping = appListAdapter.selectionManager;
        if (!packageNameLabelMapping.packageNames.isEmpty()) {
            if (stringList == null || stringList.isEmpty()) {
                packageNameLabelMapping.packageNames.clear();
            } else {
                // Replaces the selected set with a new set holding only entries the predicate
                // accepts against that key list.
                packageNameLabelMapping.packageNames = (Set) packageNameLabelMapping.packageNames.stream()
                        .filter(new StringListPredicate(1, stringList)).collect(Collectors.toSet());
            }
        }
        appListAdapter.refreshItem(-1);
    }

    /**
     * Sets the title on the action bar and mirrors it as the window decor view's content
     * description, then announces it; the boolean argument is not read here.
     */
    @Override
    public void setTitleText(String str, boolean z) {
        if (hostActivity == null) {
            return;
        }
        actionBar = hostActivity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(str);
        View view = null;
        Activity activity2 = hostActivity;
        if (activity2 != null) {
            Window window = activity2.getWindow();
            if (window != null) {
                view = window.getDecorView();
            }
        }
        if (view != null) {
            view.setContentDescription(str);
        }
        announceTitle();
    }

    /**
     * Enables confirm only while the adapter's stored selected count is non-zero.
     */
    @Override
    public void updateConfirmButton() {
        if (confirmButton != null) {
            confirmButton.setEnabled(adapter != null && adapter.lastPosition != 0);
        }
    }

    /**
     * Main-thread handler with two messages: 100 carries a loaded app list and 101 carries the
     * selected set that needs a risk warning.
     */
    public final class AppListHandler extends Handler {
        public AppListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 100) {
                if (hostActivity != null && recyclerView != null && adapter != null) {
                    // An empty or null list puts the adapter in mode 1 and hides select-all;
                    // handleAppList and the scan query are skipped in that case.
                    if (message.obj == null || ((List) message.obj).size() == 0) {
                        adapter.setAppList(1, appList);
                        setSelectAllVisible(false);
                        return;
                    }
                    handleAppList(message.obj);
                }
            } else if (message.what == 101) {
                // Message 101 is posted only by onConfirmClick, after it has filled
                // maliciousDialogTitle and maliciousDialogMessage, which this handler reads.
                handleScanMalwareResult(message.obj);
            }
        }

        /**
         * Builds and shows the warning dialog from the title and message set by onConfirmClick;
         * anything other than a Set in the message shows nothing.
         */
        private void handleScanMalwareResult(Object obj) {
            // Show the warning dialog for the selected malicious apps
            if (hostActivity != null) {
                Set<String> set = null;
                if (obj instanceof Set) {
                    set = (Set<String>) obj;
                }
                if (set != null) {
                    // The dialog uses a theme given by resource id, with the same remind layout as
                    // the allow-install info dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, 33948078);
                    View inflate = LayoutInflater.from(hostActivity).inflate(R.layout.layout_dialog_remind_malicious_app,
                            null);
                    HwTextView hwTextView = (HwTextView) inflate.findViewById(R.id.text_title);
                    hwTextView.setText(maliciousDialogTitle);
                    HwTextView hwTextView2 = (HwTextView) inflate.findViewById(R.id.text_message_content);
                    hwTextView2.setText(maliciousDialogMessage);
                    // The continue button's listener receives the selected set, and the cancel
                    // button and dismiss listener use mode 1, which leads back to
                    // handleMaliciousDialogDismiss.
                    builder.setView(inflate).setNegativeButton(R.string.continue_to_install,
                            new DialogClickListener2(0, AppListFragment.this, set));
                    builder.setPositiveButton(R.string.text_cancel_dialog_settings,
                            new DialogButtonListener(AppListFragment.this, 1));
                    builder.setOnDismissListener(new DialogDismissListener(AppListFragment.this, 1));
                    AlertDialog build = builder.create();
                    // Kept in a field so onDestroy and the dismiss handler can close it.
                    maliciousAppDialog = build;
                    build.show();
                }
            }
        }
    }

    /**
     * Safe to call when no dialog exists; the reference is always cleared so a later switch toggle
     * builds a new one.
     */
    public void hideAllowInstallDialog() {
        if (allowInstallDialog != null && allowInstallDialog.isShowing()) {
            allowInstallDialog.dismiss();
        }
        allowInstallDialog = null;
    }

    /**
     * Configure the layout for each item available in the recyclerView.
     *
     * @param gridLayoutManager The GridLayoutManager used by the recyclerView.
     */
    public void configureSpanLayout(GridLayoutManager gridLayoutManager) {
        int i;
        // Does nothing until the grid and activity exist; GridLayoutListener calls it again after
        // later layouts.
        if (gridLayoutManager == null || recyclerView == null || hostActivity == null) {
            return;
        }
        // Get the number of items per row based on the current fragment UI size.
        if (SpaceUtils.isFoldScreenFullscreen(hostActivity)) {
            // Full-screen fold gets 5 columns; on a tablet, a small-tablet check yields 7 and
            // otherwise 6; all other devices use 4.
            i = ITEM_COUNT_SMALL_FOLD;
        } else if (Constants.IS_TABLET) {
            if (SpaceUtils.isSmallTablet(hostActivity)) {
                i = ITEM_COUNT_LARGE_TABLET;
            } else {
                i = ITEM_COUNT_SMALL_TABLET;
            }
        } else {
            i = ITEM_COUNT;
        }
        gridLayoutManager.setSpanCount(i);
        int i2 = i;
        // View types 0, 2, 3, 4 and 5 span the full row, and all other types take one column, so
        // only those items form the grid cells.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int spanPosition) {
                return (adapter.getItemViewType(spanPosition) == 0 || adapter.getItemViewType(spanPosition) == 5
                        || adapter.getItemViewType(spanPosition) == 3 || adapter.getItemViewType(spanPosition) == 4
                        || adapter.getItemViewType(spanPosition) == 2) ? i2 : 1;
            }
        });
        // The old decoration is removed first so repeated calls after configuration changes do not
        // stack offsets.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        // Splits a 2 dp gap across each row and adds a top gap from the second row on; with 4
        // columns and the gap at 8 px, positions 1 to 4 get left/right offsets of 0/6, 2/4, 4/2
        // and 6/0.
        RecyclerView.ItemDecoration noticeMarginDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view,
                    @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                if (adapter == null) {
                    return;
                }
                int dpToPx = SpaceUtils.dpToPx(hostActivity, 2.0f);
                // Position 0 gets no offset, and the index math below treats position 1 as the
                // first grid cell.
                if (childAdapterPosition <= 0) {
                    return;
                }
                int i = childAdapterPosition - 1;
                // Items past the first span count, that is from the second row of cells on, get
                // the top gap.
                if (childAdapterPosition > i2) {
                    rect.top = dpToPx;
                }
                // A type 5 item right after a type 1 item gets a larger 24 dp top gap instead.
                if (adapter.getItemViewType(childAdapterPosition) == 5
                        && adapter.getItemViewType(i) == 1) {
                    rect.top = SpaceUtils.dpToPx(hostActivity, 24.0f);
                }
                rect.left = (((childAdapterPosition - 1) % i2) * dpToPx) / i2;
                rect.right = dpToPx - (((i % i2) + 1) * dpToPx) / i2;
            }
        };
        itemDecoration = noticeMarginDecoration;
        recyclerView.addItemDecoration(noticeMarginDecoration);
    }

    /**
     * Bits: 0x08 shows the search box; 0x10 shows the description, else 0x40 makes it invisible
     * but keeps its space, else it is gone; 0x20 shows the title; 0x80 shows the search-result
     * line. For example 184 (0xB8) shows all four and 8 shows only the search box.
     */
    public void setHeaderViewsVisibility(int viewMap) {
        CommonUtils.logIndexed("viewMap:", viewMap, TAG);
        if (searchView != null) {
            if ((viewMap & 0x08) != 0) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
        if (installDescriptionView != null) {
            if ((viewMap & 0x10) != 0) {
                installDescriptionView.setVisibility(View.VISIBLE);
            } else if ((viewMap & 0x40) != 0) {
                installDescriptionView.setVisibility(View.INVISIBLE);
            } else {
                installDescriptionView.setVisibility(View.GONE);
            }
        }
        if (installTitleView != null) {
            if ((viewMap & 0x20) != 0) {
                installTitleView.setVisibility(View.VISIBLE);
            } else {
                installTitleView.setVisibility(View.GONE);
            }
        }
        if (searchResultView != null) {
            if ((viewMap & 0x80) != 0) {
                searchResultView.setVisibility(View.VISIBLE);
            } else {
                searchResultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One-shot layout listener added on configuration changes to recompute spans once the new size
     * has been laid out.
     */
    public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        GridLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) {
                return;
            }
            configureSpanLayout((GridLayoutManager) layoutManager);
            // Removes itself after one run, so later layouts do not keep rebuilding spans and
            // decorations.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    /**
     * Receives the loaded list from AppListLoadTask and posts it as message 100, so adapter and
     * header work happens on the main thread.
     */
    final BaseLoadCallback loadCallback = new BaseLoadCallback() {
        @Override
        public void onAppListLoad(List<LauncherAppItem> list) {
            // If appList is null, a copy of the result becomes the new list; otherwise the
            // existing list is refilled in place.
            if (appList == null) {
                ArrayList arrayList = new ArrayList(list);
                appList = arrayList;
                if (handler != null) {
                    handler.obtainMessage(100, arrayList).sendToTarget();
                    return;
                }
                return;
            }
            appList.clear();
            appList.addAll(list);
            if (handler != null) {
                handler.obtainMessage(100, appList).sendToTarget();
            }
        }
    };

    /**
     * Transfers the selected packages, unless any of them is in the adapter's risky list and scan
     * results exist; then a warning is shown and the transfer waits on the dialog.
     */
    @Override
    public final void onConfirmClick() {
        if (hostActivity == null || adapter == null) {
            return;
        }
        LogUtils.info(TAG, "startTransfer ");
        // Nothing happens with an empty selection.
        Set<String> set = adapter.selectionManager.packageNames;
        if (set.size() <= 0) {
            return;
        }
        if (set.isEmpty()) {
            LogUtils.info(TAG, "checkMaliciousApp checkedList is empty");
        } else {
            // Should determine whether it is a malicious application
            if (maliciousAppMap == null || maliciousAppMap.isEmpty()) {
                LogUtils.info(TAG, "checkMaliciousApp mMaliciousAppMap is empty");
            } else {
                // Grades each selected risky package into level 1 to 4; the levels later choose
                // the dialog texts.
                HashMap<String, Integer> hashMap = new HashMap<>();
                boolean z = false;
                // A package counts as risky only if it is also in mMaliciousAppData; the inner
                // loop stops at the first match or at the end of that list.
                for (String str : set) {
                    Iterator<LauncherAppItem> it = adapter.mMaliciousAppData.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().getPackageName().equals(str)) {
                                z = true;
                                // Scan codes 303, 305 and 313 map to level 2, 323 and 326 to level
                                // 1, 314 to level 3, and any other code, or a package with no scan
                                // entry, to level 4.
                                if (maliciousAppMap.containsKey(str)) {
                                    Integer num = maliciousAppMap.get(str);
                                    if (num.intValue() == 303 || num.intValue() == 305) {
                                        hashMap.put(str, 2);
                                    } else if (num.intValue() == 323 || num.intValue() == 326) {
                                        hashMap.put(str, 1);
                                    } else if (num.intValue() == 313) {
                                        hashMap.put(str, 2);
                                    } else if (num.intValue() == 314) {
                                        hashMap.put(str, 3);
                                    } else {
                                        hashMap.put(str, 4);
                                    }
                                    LogUtils.info(TAG, "checkMaliciousApp " + str + ", dangerousLevel = " + num);
                                } else {
                                    hashMap.put(str, 4);
                                    LogUtils.info(TAG, "checkMaliciousApp " + str
                                            + " is MALICIOUS_TYPE_COMMON_RISK");
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Any risky match means hashMap is non-empty; message 101 carries the full
                // selection, not only the risky part.
                if (handler != null && z) {
                    // If the transferred application is a potentially at risk/malicious application,
                    // pop up a warning dialog and prompt the user before transferring.
                    if (!hashMap.isEmpty()) {
                        // Names come from the registry's labels map; keySet order decides the
                        // order in which names are quoted.
                        Set<String> keySet = hashMap.keySet();
                        int size = keySet.size();
                        // Build the quoted list of risky application names.
                        int size2 = keySet.size();
                        Iterator<String> it2 = keySet.iterator();
                        HashMap<String, String> hashMap2 = adapter.selectionManager.labels;
                        String str2 = "";
                        if (size2 == 0) {
                            str2 = str2;
                        } else if (size2 == ONE_LENGTH) {
                            str2 = String.format(hostActivity.getResources().getString(R.string.double_quotation),
                                    hashMap2.get(it2.next()));
                        } else if (size2 == TWO_LENGTH) {
                            str2 = String.format(hostActivity.getResources().getString(R.string.double_quotation_and_comma),
                                    hashMap2.get(it2.next()), hashMap2.get(it2.next()));
                        } else {
                            // Three or more: the first three are quoted into the three-item
                            // pattern, then each further name is quoted and combined with the
                            // running text through the two-item pattern, so a fourth name ends up
                            // first.
                            String str3 = hashMap2.get(it2.next());
                            String str4 = hashMap2.get(it2.next());
                            String str5 = hashMap2.get(it2.next());
                            String string = hostActivity.getResources().getString(R.string.double_quotation);
                            String string2 = hostActivity.getResources().getString(R.string.item_three);
                            str2 = String.format(string2, String.format(string, str3), String.format(string, str4),
                                    String.format(string, str5));
                            while (it2.hasNext()) {
                                str2 = String.format(hostActivity.getResources().getString(R.string.item_two),
                                        String.format(string, hashMap2.get(it2.next())), str2);
                            }
                        }
                        // Pick the dialog text by risk level; mixed levels use the generic risk text.
                        if (hashMap.size() <= 1 || hashMap.values().stream().distinct().count() <= 1) {
                            // With one level in use, that level picks the texts: 1 fraud, 2 virus,
                            // 3 harassment, else generic risk; the plural form uses the count of
                            // risky apps.
                            Integer value = hashMap.entrySet().iterator().next().getValue();
                            if (value.intValue() == ONE_LENGTH) {
                                maliciousDialogTitle = hostActivity.getResources().getString(
                                        R.string.malicious_dialog_fraud_title);
                                maliciousDialogMessage = String.format(
                                        hostActivity.getResources().getQuantityString(R.plurals.fraud_application_desc,
                                                size), str2);
                            } else if (value.intValue() == TWO_LENGTH) {
                                maliciousDialogTitle = hostActivity.getResources().getString(
                                        R.string.malicious_dialog_virus_title);
                                maliciousDialogMessage = String.format(
                                        hostActivity.getResources().getQuantityString(R.plurals.virus_application_desc,
                                                size), str2);
                            } else if (value.intValue() == THREE_LENGTH) {
                                maliciousDialogTitle = hostActivity.getResources().getString(
                                        R.string.malicious_dialog_harass_title);
                                maliciousDialogMessage = String.format(
                                        hostActivity.getResources().getQuantityString(
                                                R.plurals.harassment_application_desc, size), str2);
                            } else {
                                maliciousDialogTitle = hostActivity.getResources().getString(
                                        R.string.malicious_dialog_risk_title);
                                maliciousDialogMessage = String.format(
                                        hostActivity.getResources().getQuantityString(R.plurals.risk_application_desc,
                                                size), str2);
                            }
                        } else {
                            maliciousDialogTitle = hostActivity.getResources().getString(R.string.malicious_dialog_risk_title);
                            maliciousDialogMessage = String.format(hostActivity.getResources().getQuantityString(
                                    R.plurals.risk_application_desc, size), str2);
                        }
                    }
                    handler.obtainMessage(101, set).sendToTarget(); // Ask the user whether to continue the transfer
                }
                LogUtils.info(TAG, "checkMaliciousApp over, hasMaliciousApp = " + z);
                // On a risky match control ends here; the transfer below runs only when no
                // selected app is risky or no scan data exists.
                if (z) {
                    return;
                }
            }
        }
        // Transfer the selected apps directly
        LauncherManager.getInstance().loadApps(new ArrayList<>(set));
        // The activity is finished right after handing off the package list, and the selection is
        // cleared after that.
        hostActivity.finish();
        adapter.clearSelection();
    }

    /**
     * Static search entry that filters appList by label and switches the adapter, header bits and
     * select-all to match; it logs and leaves search mode when no apps are loaded.
     */
    public static void filterAppList(AppListFragment appListFragment, String str) {
        if (appListFragment.appList == null || appListFragment.appList.size() == 0) {
            LogUtils.error(TAG, "no apps");
            appListFragment.searchActive = false;
            return;
        }
        // An empty query while the box has focus restores the full list and header 56; an empty
        // query without focus falls to the filter below, where every non-empty label contains ""
        // and all labelled apps are listed in search mode.
        if (TextUtils.isEmpty(str) && appListFragment.searchView.hasFocus()) {
            LogUtils.info(TAG, "queryStr is empty");
            AppListAdapter appListAdapter = appListFragment.adapter;
            appListAdapter.setAppList(0, appListFragment.appList);
            appListFragment.installTitleView.setText(R.string.add_app_title);
            appListFragment.setHeaderViewsVisibility(56);
            appListFragment.actionLayout.setVisibility((int) View.VISIBLE);
            // Select-all is recomputed by comparing the stored selected count with the registry
            // count, as onItemSelectedChange does.
            appListFragment.selectAll = appListFragment.adapter.lastPosition == appListFragment.adapter.selectionManager.count;
            appListFragment.selectAllItem.setVisible(true);
            appListFragment.updateSelectAllItem();
            appListFragment.searchActive = false;
            appListFragment.reportResult(1);
        } else {
            ArrayList<LauncherAppItem> arrayList = appListFragment.filteredList;
            arrayList.clear();
            // Matching is a case-insensitive substring test with English lowercasing: the query
            // "ai" matches a label "Mail".
            String lowerCase = str.toLowerCase(Locale.ENGLISH);
            for (int i = 0; i < appListFragment.appList.size(); i++) {
                String label = appListFragment.appList.get(i).getLabel();
                if (!TextUtils.isEmpty(label) && label.toLowerCase(Locale.ENGLISH).contains(lowerCase)) {
                    arrayList.add(appListFragment.appList.get(i));
                }
            }
            // With matches, header 184 adds the result line, select-all is hidden and confirm
            // follows whether anything is selected.
            if (arrayList.size() > 0) {
                appListFragment.adapter.setAppList(0, arrayList);
                appListFragment.setHeaderViewsVisibility(184);
                if (!(appListFragment.selectAllItem == null || appListFragment.adapter == null
                        || appListFragment.actionLayout == null || appListFragment.confirmButton == null)) {
                    appListFragment.actionLayout.setVisibility((int) View.VISIBLE);
                    appListFragment.confirmButton.setEnabled(appListFragment.adapter.selectionManager.packageNames.size() != 0);
                    appListFragment.selectAllItem.setVisible(false);
                }
                appListFragment.reportResult(0);
            } else {
                // No matches puts the adapter in mode 3 with the empty buffer and leaves only the
                // search box visible.
                appListFragment.adapter.setAppList(3, arrayList);
                appListFragment.setHeaderViewsVisibility(8);
                appListFragment.setSelectAllVisible(false);
                appListFragment.reportResult(1);
            }
            // Search mode is set for both outcomes of a filtered query; onItemSelectedChange reads
            // it.
            appListFragment.searchActive = true;
        }
    }

    /**
     * Sends one search event per fragment life, with 0 for a non-empty result and 1 otherwise;
     * later calls return early.
     */
    public void reportResult(int i) {
        if (!reportPending) {
            return;
        }
        EventReporter.reportData(992311018, "{\"page\":%d, \"result\":%d}", 0, Integer.valueOf(i));
        reportPending = false;
    }
}
