/*
 * Runs the file-migration flow, and only in the parallel-space user; anyone else gets the activity
 * closed. A fresh start shows SelectMigrateTypeFragment. Each onProgress call replaces it with a
 * new MigrateProcessingFragment that carries the size and a start timestamp. The back key goes
 * through the current fragment's callback, set to this activity, whose onCancel finishes it.
 */
package com.hihonor.parallelspace.filemanager.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.launcher.RingBaseActivity;

import parallel.BaseFragment;
import parallel.DecimalConstants;
import parallel.FileOperationListener;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import parallel.MigrateProcessingFragment;
import parallel.SelectMigrateTypeFragment;
import parallel.SpaceUtils;

public class MigrateFileActivity extends RingBaseActivity implements FileOperationListener {
    /**
     * Set on a fresh start and by onProgress. After recreation it stays null, so the back key
     * falls to the default handling.
     */
    public BaseFragment currentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("MigrateFileActivity-1", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_manager_activity);
        HnPatternUtil.setViewFlags(this);
        applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));

        // The layout is already set when this check closes the activity for a user other than the
        // parallel one.
        if (UserHandleEx.myUserId() != SpaceUtils.getParallelUserId(this)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            currentFragment = new SelectMigrateTypeFragment();
            currentFragment.setActivityCallBack(this);
            getFragmentManager().beginTransaction().replace(R.id.container,
                    currentFragment).commit();
        }

        setActionBar((HwToolbar) findViewById(R.id.toolbar_file_manager));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final void onProgress(long currentfileSize) {
        // key_cost_time holds the wall-clock moment the processing screen is created, not a
        // duration.
        long currentTime = System.currentTimeMillis();
        // Every call builds and shows a new processing fragment in place of whatever the container
        // held.
        MigrateProcessingFragment processingFragment = new MigrateProcessingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_file_size", currentfileSize);
        bundle.putLong("key_cost_time", currentTime);
        processingFragment.setArguments(bundle);
        currentFragment = processingFragment;
        processingFragment.setActivityCallBack(this);
        getFragmentManager().beginTransaction().replace(R.id.container,
                processingFragment).commit();
    }

    @Override
    public final void onBackToMain() {
    }

    @Override
    public final void onItemResult(int type, FileItem item) {
    }

    /**
     * Back on either screen closes the activity; a running migration is cancelled when its
     * fragment is destroyed.
     */
    @Override
    public final void onCancel() {
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            // On back the key is always consumed while a fragment is tracked. Its callback, set to
            // this activity, runs onCancel, which finishes the activity; with no callback nothing
            // happens.
            FileOperationListener callBack = currentFragment.activityCallBack;
            if (callBack != null) {
                callBack.onCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the activity directly, without going through the fragment's
            // callback.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the current display density in the shared static ratio on every resume.
        DecimalConstants.ratio = dm.density;
    }
}
