/*
 * Shows the parallel space's wallpapers in a grid and keeps the grid current. Loading runs on a
 * new thread through WallpaperDataTask, which reports back through onWallpaperLoaded. The list
 * then reaches the main thread as message 100 and goes to the adapter. A content observer on the
 * theme URI schedules a reload as message 101, and message 102 restores the grid's accessibility
 * after a refresh. A button opens an external picker for choosing a photo instead.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.app.ActionBar;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.util.List;

import parallel.AccessibilityHelper;
import parallel.ActivityLauncher;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;
import parallel.ViewClickHandler;
import parallel.WallpaperHelper;

/**
 * 壁纸设置页面
 *
 */
public class WallPaperSetActivity extends RingBaseActivity implements WallpaperLoaderCallback {
    public HwToolbar toolbar;
    public HwGridView wallpaperGrid;
    public WallpaperSetAdapter wallpaperAdapter;
    public HnBlurBasePattern blurRoot;
    public HwColumnLinearLayout buttonLayout;
    public static final int defaultIndex = 0;

    public final View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WallPaperSetActivity activity = WallPaperSetActivity.this;
            SharedPreferenceUtil.updateWallpaperTmpType(activity, "type_photos");
            Intent intent = new Intent();
            ComponentName component = new ComponentName("com.hihonor.wallpapereditor",
                    "com.android.gallery3d.app.Wallpaper");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setComponent(component);
            ActivityOptions options = ActivityOptions.makeBasic();
            ActivityManagerEx.setLaunchWindowingMode(options, 1, activity);
            ActivityLauncher.startActivitySafely(activity, intent, options.toBundle());
        }
    };

    public final ViewClickHandler refreshTask = new ViewClickHandler(this, 3);

    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    List<WallpaperInfo> result = (List<WallpaperInfo>) msg.obj;
                    if (result != null) {
                        // With a screen reader on, the grid is hidden from accessibility while the
                        // adapter refills, and message 102 shows it again 1200 ms later. Removing
                        // a pending 102 first restarts that delay, so results arriving 500 ms
                        // apart keep the grid hidden until 1200 ms after the last one.
                        if (AccessibilityHelper.getInstance().isScreenReaderEnabled()) {
                            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(wallpaperGrid, false);
                            uiHandler.removeMessages(102);
                            uiHandler.sendEmptyMessageDelayed(102, 1200L);
                        }
                        // The adapter's list is cleared and refilled.
                        wallpaperAdapter.addData(result);
                    }
                    break;
                case 102:
                    AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(wallpaperGrid, true);
                    break;
                case 101:
                    loadWallpapers();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call starts a new thread, and onCreate, onResume and the observer can each start one.
     * Overlapping loads may post message 100 in any order, and the grid shows whichever list
     * arrives last.
     */
    public void loadWallpapers() {
        new Thread(new WallpaperDataTask(this, this)).start();
    }

    /**
     * Runs on the loader thread; the list is handed to uiHandler as message 100.
     */
    @Override
    public void onWallpaperLoaded(List<WallpaperInfo> wallpaperInfoList) {
        uiHandler.obtainMessage(100, wallpaperInfoList).sendToTarget();
    }

    /**
     * The observer has no handler, so onChange may run on any thread; it only posts to uiHandler.
     */
    public final ContentObserver themeObserver =
            new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    // A pending 101 is dropped before a new one is queued. Three changes 200 ms
                    // apart therefore give one reload 500 ms after the last change, or 5000 ms
                    // after it with a screen reader on.
                    int delayTime = AccessibilityHelper.getInstance().isScreenReaderEnabled()
                            ? 5000 : 500;
                    uiHandler.removeMessages(101);
                    uiHandler.sendEmptyMessageDelayed(101, delayTime);
                }
            };

    public void updateListNumColumns() {
        if (null == wallpaperGrid || null == wallpaperAdapter) {
            LogUtils.error("WallPaperSetActivity-1", "updateListNumColumns view is null");
            return;
        }

        boolean isSplitMode = SpaceUtils.isSplitScreenMode(this);
        LogUtils.info("WallPaperSetActivity-1", "isSplitMode " + isSplitMode);
        // Four columns are used only on a fully unfolded screen or a tablet outside split-screen;
        // everything else gets three. The adapter is given the same count and split state.
        if ((SpaceUtils.isFoldScreenFullscreen(this) || Constants.IS_TABLET)  && !isSplitMode) {
            ((GridView)wallpaperGrid).setNumColumns(4);
            wallpaperAdapter.updateColumnsNum(4, isSplitMode);
        } else {
            ((GridView)wallpaperGrid).setNumColumns(3);
            wallpaperAdapter.updateColumnsNum(3, isSplitMode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Folding, unfolding or entering split-screen arrives here when the activity is not
        // recreated, so the column count is worked out again.
        updateListNumColumns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wallpaper_set_activity);
        HnPatternUtil.setViewFlags(this);

        toolbar = findViewById(R.id.wallpaper_toolbar);
        setActionBar(toolbar);
        ActionBar bar = getActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        wallpaperGrid = findViewById(R.id.wallpaper_listview);
        findViewById(R.id.bt_open_settings_guide).setOnClickListener(pickPhotoListener);
        buttonLayout = findViewById(R.id.create_button_layout);
        blurRoot = findViewById(R.id.activity_root_layout);
        HnPatternUtil.bindToolbarAndColumnBlur(toolbar, buttonLayout,
                blurRoot, wallpaperGrid);

        applyWindowInsetsPadding(blurRoot);
        wallpaperAdapter = new WallpaperSetAdapter(this, R.layout.wallpaper_set_item);
        wallpaperAdapter.setOnClickListener(refreshTask);
        wallpaperGrid.setAdapter(wallpaperAdapter);
        // The adapter must exist before this call, because updateListNumColumns returns early when
        // it is null.
        updateListNumColumns();
        loadWallpapers();

        try {
            // Registered with descendants set to true, so a change to any URI under the theme URI
            // also triggers onChange. A failure is only logged, and the grid then does not refresh
            // on theme changes.
            getContentResolver().registerContentObserver(WallpaperHelper.getThemeContentUri(), true,
                    themeObserver);
        } catch (SecurityException securityExp) {
            LogUtils.error("WallPaperSetActivity-1", "registerContentObserver failed for security exception. ");
        } catch (Exception exp) {
            LogUtils.error("WallPaperSetActivity-1", "registerContentObserver failed for exception.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(themeObserver);
        // Drops pending messages 100, 101 and 102, so none reach the adapter after the activity is
        // gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, in addition to the load
        // started in onCreate.
        loadWallpapers();
    }
}
