/*
 * Hosts the file-sharing screens and swaps fragments inside R.id.container. The intent supplies a
 * migrate type and a data type. FileShareMainFragment is the main screen. onItemResult shows a
 * category fragment, which createFragment picks from mDataType, and onBackToMain returns to the
 * main screen. MultiChoiceController.keysByGroup is static selection state keyed by the data type
 * as a string, and it is pruned or cleared whenever a screen is left. The back key is consumed
 * while the current fragment is selectable.
 */
package com.hihonor.parallelspace.filemanager.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.launcher.RingBaseActivity;

import parallel.AccessibilityHelper;
import parallel.AppListFragment;
import parallel.BaseCategoryFragment;
import parallel.DecimalConstants;
import parallel.GridListFragment;
import parallel.AlbumListFragment;
import parallel.FileListFragment;
import parallel.FileOperationListener;
import parallel.FileShareMainFragment;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import parallel.MultiChoiceController;

public class FileManagerActivity extends RingBaseActivity implements FileOperationListener {
    /**
     * Main screen fragment. On a fresh start it is built in onCreate; after recreation it stays
     * null until onBackToMain builds it.
     */
    public FileShareMainFragment migrateFragment;
    /**
     * -1 means the intent gave no migrate type, which makes onCreate close the activity.
     */
    public int migrateType = -1;
    /**
     * Selects which category fragment createFragment builds; onItemResult changes it before
     * building.
     */
    public int mDataType = -1;
    /**
     * The fragment now in the container; onKeyDown reads it to decide how to handle the back key.
     */
    public BaseCategoryFragment currentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            migrateType = intent.getIntExtra("key_migrate_type", -1);
            mDataType = intent.getIntExtra("key_data_type", -1);
        }
        // The app-list types 200 and 201 get their own layout and map to AppListFragment in
        // createFragment.
        if (mDataType == 200
                || mDataType == 201) {
            setContentView(R.layout.app_grid_list_activity);
        } else {
            setContentView(R.layout.file_manager_activity);
        }
        HnPatternUtil.setViewFlags(this);
        LogUtils.info("FileManagerActivity-1", "onCreate migrateType" + migrateType);
        // Without a migrate type the activity closes after its layout is set, before the toolbar
        // and fragments are set up.
        if (migrateType == -1) {
            finish();
            return;
        }
        applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
        // On a fresh start the main fragment is built but the intent's data type is shown first.
        // If that type is -1 or unmapped, createFragment returns migrateFragment, so the main
        // screen appears instead.
        if (savedInstanceState == null) {
            migrateFragment = new FileShareMainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_migrate_type", migrateType);
            migrateFragment.setArguments(bundle);
            migrateFragment.setActivityCallBack(this);
            onItemResult(mDataType, null);
        } else {
            // After recreation the fragment manager has already restored the fragment, so only the
            // reference is picked up again.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof BaseCategoryFragment) {
                currentFragment = (BaseCategoryFragment) fragment;
            }
        }
        HwToolbar toolbar = findViewById(R.id.toolbar_file_manager);
        setActionBar(toolbar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBarEx.setSplitBackgroundDrawable(toolbar,
                new ColorDrawable(getResources()
                        .getColor(R.color.magic_color_bg_cardview)));
        AccessibilityHelper.getInstance()
                .setImportantForAccessibilityIfOpened(findViewById(R.id.hn_blur_bottom_container), false);
        AccessibilityHelper.getInstance()
                .setImportantForAccessibilityIfOpened(findViewById(R.id.container), false);
    }

    @Override
    public final void onBackToMain() {
        // Leaving for the main screen drops the selections of every group, not just the current
        // one.
        MultiChoiceController.keysByGroup.clear();
        if (migrateFragment == null) {
            migrateFragment = new FileShareMainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_migrate_type", migrateType);
            migrateFragment.setArguments(bundle);
            migrateFragment.setActivityCallBack(this);
        }
        currentFragment = migrateFragment;
        getFragmentManager().beginTransaction().replace(R.id.container,
                migrateFragment).commit();
    }

    @Override
    public final void onItemResult(int dataType, FileItem item) {
        // Drops only the selection kept for the screen being left, keyed by the old type; leaving
        // type 1 removes key "1". This happens before mDataType is replaced.
        MultiChoiceController.keysByGroup.remove(String.valueOf(mDataType));
        mDataType = dataType;
        BaseCategoryFragment baseFragment;
        if (item != null) {
            // The item's name is passed as key_file_name, and the item is set as the parent folder
            // only when a fragment was actually built.
            baseFragment = createFragment(item.getName());
            if (baseFragment != null) {
                baseFragment.setParentFolderFile(item);
            }
        } else {
            baseFragment = createFragment(null);
        }
        // A null result happens only when the type is unmapped and migrateFragment is still null,
        // for example after recreation. The container then stays as it is, but mDataType has
        // already changed.
        if (baseFragment == null) {
            return;
        }
        baseFragment.setActivityCallBack(this);
        getFragmentManager().beginTransaction().replace(R.id.container, baseFragment).commit();
        currentFragment = baseFragment;
    }

    /**
     * The fragment is chosen from the field mDataType, not from a parameter, so callers must set
     * it first. For example, 102 gives FileListFragment(0) with key_type 102 and the given name.
     * Album types always store a null name, and app types store none.
     */
    public final BaseCategoryFragment createFragment(String parentName) {
        BaseCategoryFragment baseFragment;
        Bundle bundle;
        switch (mDataType) {
            case 0:
            case 100:
                baseFragment = new GridListFragment();
                bundle = new Bundle();
                bundle.putInt("key_type", mDataType);
                bundle.putString("key_file_name", parentName);
                baseFragment.setArguments(bundle);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 101:
            case 102:
            case 103:
            case 104:
                baseFragment = new FileListFragment(0);
                bundle = new Bundle();
                bundle.putInt("key_type", mDataType);
                bundle.putString("key_file_name", parentName);
                baseFragment.setArguments(bundle);
                break;
            case 200:
            case 201:
                baseFragment = new AppListFragment();
                bundle = new Bundle();
                bundle.putInt("key_type", mDataType);
                baseFragment.setArguments(bundle);
                break;
            case 5:
            case 105:
                baseFragment = new AlbumListFragment();
                bundle = new Bundle();
                bundle.putInt("key_type", mDataType);
                bundle.putString("key_file_name", null);
                baseFragment.setArguments(bundle);
                break;
            default:
                // Unmapped types fall back to the main screen fragment, which may be null.
                return migrateFragment;
        }
        return baseFragment;
    }

    @Override
    public final void onProgress(long percent) {
    }

    @Override
    public final void onCancel() {
        // Cancelling drops every group's selection before the activity closes.
        MultiChoiceController.keysByGroup.clear();
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the current fragment is selectable, the back key is consumed here and the activity
        // does not handle it. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (!currentFragment.isSelectable()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On each resume, stores the current display density in the shared static ratio for any
        // code that reads it.
        DecimalConstants.ratio = dm.density;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // An enter event is reported every time the window gains focus, so returning to this
            // screen reports again.
            ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_DO_REPORT);
        }
    }
}
