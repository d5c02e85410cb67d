/*
 * Hosts the parallel-space desktop. It finishes itself unless it runs in the main user, a parallel
 * space exists and the intent carries an allowed entry extra. When the space is not yet running,
 * it plays a queued enter video over a hidden desktop. User-state changes, wallpaper changes and
 * enter/exit timeouts arrive as numbered messages on LauncherMessageHandler, which runs on the
 * main looper. closePSpace stops the parallel user, arms a timeout and plays the exit video.
 * onDestroy releases both players, closes the launcher database and clears the LauncherManager
 * singleton, so the next getInstance builds a fresh one.
 */
package com.hihonor.parallelspace.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.common.space.UserStateChangedReceiver;
import com.hihonor.parallelspace.launcher.drag.DragController;
import com.hihonor.parallelspace.launcher.drag.DragLayer;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.uikit.hnblurroundbutton.HnBlurRoundButton;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

import java.util.ArrayList;
import java.util.List;

import parallel.ActionCallback;
import parallel.AnimTextEndListener;
import parallel.AnimationCompletionListener;
import parallel.AnimationEndCallback;
import parallel.AnimationUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.CommonUtils;
import parallel.CopyTimer;
import parallel.DecimalConstants;
import parallel.DelayedActionRunnable;
import parallel.DestroyProcessTask;
import parallel.ElapsedTimer;
import parallel.EventReporter;
import parallel.GlobalContext;
import parallel.LauncherClickListener;
import parallel.LauncherFragment;
import parallel.LauncherManager;
import parallel.LauncherSaveTask;
import parallel.LogUtils;
import parallel.MediaCompletionTask;
import parallel.MediaPlaybackTask;
import parallel.PackageUpdateCallback;
import parallel.RefreshRunnable2;
import com.hihonor.parallelspace.common.SelfLifecycle;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;
import parallel.ViewClickHandler;
import parallel.WallpaperCache;
import parallel.WallpaperCacheUpdater;

public class ParallelSpaceLauncherActivity extends DragBaseActivity implements ActionCallback {

    public static final int INITIAL_STATE = 0;

    public View rootLayout;
    public View alphaMaskLayout;
    public View container;
    public View toolbarContainer;
    public AlertDialog errorDialog;
    public AnimationUtil enterPlayer;
    public AnimationUtil exitPlayer;
    /**
     * Times one close of the space: closePSpace stamps startTime and stores the two flags, and
     * reportResult reads the elapsed time back.
     */
    public CopyTimer exitRecord;
    /**
     * The parcelable list from the "intelligent_flow_data" extra, read only on a fresh start and
     * handed to startTransfer in onResume.
     */
    public ArrayList flowData;
    public PackageUpdateCallback launcherAppsCallback;
    public Vibrator vibrator;
    public DragLayer dragLayer;
    public DragController dragController;
    public int dragState;
    public LauncherFragment launcherFragment;
    public SharedPreferences prefs;
    public LauncherManager launcherMode;
    public FrameLayout enterVideoLayout;
    public TextureView enterVideoView;
    public FrameLayout exitVideoLayout;
    public TextureView exitVideoView;
    /**
     * These four URIs name the enter clips in onCreate; prepareExitVideo reassigns all four to the
     * exit clips.
     */
    public Uri startUri;
    public Uri loadingUri;
    public Uri gearUri;
    public Uri flashUri;
    /**
     * Set true when onCreate's validity check fails, so onStart returns at once; onStop sets it
     * back to false.
     */
    public boolean isStopped = false;
    /**
     * Set by message 202 once the space reports it has entered.
     */
    public boolean isEnterHandled = false;
    /**
     * Set by message 203 once the space reports it has exited.
     */
    public boolean isExitHandled = false;
    public boolean isVideoFinished = false;
    /**
     * Set when message 302 switches the enter player to the gear clip.
     */
    public boolean isWallpaperApplied = false;
    public boolean isFirstEnterSpace = false;
    /**
     * interruptLoading branches on this value: 0 retries after 50 ms, 1 hands the player a
     * DestroyProcessTask, and any other value does nothing.
     */
    public int videoCount = 0;
    public int exitVideoCount = 0;
    /**
     * True only when onCreate started the enter animation; while true, onResume defers the flow
     * transfer and focus gain sends no report.
     */
    public boolean isInForegroundCheck = false;
    public boolean isExitVideoPrepared = false;
    /**
     * True exactly when the intent held the flow-data list; onResume clears it after the single
     * transfer.
     */
    public boolean isFromIntelligentFlow = false;

    /**
     * Set once the last exit clip has been started, so it is started at most once.
     */
    public boolean isRestarted = false;

    /**
     * The desktop layout type from the preferences; the grid calculators read it.
     */
    public int layoutMode;
    /**
     * Built by the field initializer on the main looper, so every message below runs on the UI
     * thread whichever thread sent it.
     */
    public final LauncherMessageHandler messageHandler = new LauncherMessageHandler();

    /**
     * Wallpaper-change callback. Posting message 400 moves the background refresh onto the main
     * looper, whatever thread calls this.
     */
    @Override // parallel.ActionCallback
    public final void execute() {
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onWallpaperChanged");
        Handler handler = this.messageHandler;
        handler.sendMessage(handler.obtainMessage(400));
    }

    /**
     * Maps space states onto handler messages: 0 sends 201 (re-register receiver), 1 sends 204
     * (space destroyed), 2 sends 202 (entered) and 3 sends 203 (exited). Any other value is
     * ignored, so state 5, for example, sends nothing.
     */
    @Override
    public final void onUserStateChanged(int i) {
        CommonUtils.logIndexed("onUserStateChanged ", i, "ParallelSpaceLauncherActivity-1");
        Handler handler = this.messageHandler;
        if (i == 0) {
            handler.obtainMessage(201).sendToTarget();
            return;
        }
        if (i == 1) {
            handler.obtainMessage(204).sendToTarget();
            return;
        }
        if (i != 2) {
            if (i == 3) {
                handler.obtainMessage(203).sendToTarget();
            }
        } else {
            handler.obtainMessage(202).sendToTarget();
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onConfigurationChanged");
        setupWindow();
        applyWindowBackground();
    }

    /**
     * Dispatches on message.what. 106, 400, 110/111, 301 and 302 are checked first; 201 to 204 go
     * through the switch. Unknown codes fall to the default case and do nothing.
     */
    public final class LauncherMessageHandler extends Handler {

        LauncherMessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            ParallelSpaceLauncherActivity parallelSpaceLauncherActivity = ParallelSpaceLauncherActivity.this;
            // Enter error: the pending enter timeout is cancelled so it cannot fire on top of the
            // dialog. arg1 of 1 selects the root message; any other value selects the generic
            // enter-failure text.
            if (i == 106) {
                int arg1 = message.arg1;
                LauncherMessageHandler launcherMessageHandler = parallelSpaceLauncherActivity.messageHandler;
                if (launcherMessageHandler.hasMessages(110)) {
                    launcherMessageHandler.removeMessages(110);
                }
                if (arg1 == 1) {
                    parallelSpaceLauncherActivity.showErrorDialog(
                            parallelSpaceLauncherActivity.getString(R.string.alert_message_enter_when_root));
                } else {
                    parallelSpaceLauncherActivity.showErrorDialog(
                            parallelSpaceLauncherActivity.getString(R.string.alert_message_enter_failed));
                }
                return;
            }
            if (i == 400) {
                int i2 = ParallelSpaceLauncherActivity.INITIAL_STATE;
                parallelSpaceLauncherActivity.applyWindowBackground();
                return;
            }
            // 110: enter timeout, 111: exit timeout
            if (i == 110 || i == 111) {
                int i2 = ParallelSpaceLauncherActivity.INITIAL_STATE;
                LogUtils.info("ParallelSpaceLauncherActivity-1", "handleSpaceTimeout " + i);
                parallelSpaceLauncherActivity.showTimeoutToast();
                EventReporter.report(i == 110 ? 1 : 7, 6);
                parallelSpaceLauncherActivity.exitActivity(true);
                return;
            }
            // Retry tick from interruptLoading. While videoCount stays 0, this re-posts itself
            // every 50 ms until the count changes or the enter player is gone.
            if (i == 301) {
                int i2 = ParallelSpaceLauncherActivity.INITIAL_STATE;
                parallelSpaceLauncherActivity.interruptLoading();
                return;
            }
            // Switches the enter video to the gear clip. This is skipped when onDestroy has
            // already cleared the player.
            if (i == 302) {
                AnimationUtil animationUtil = parallelSpaceLauncherActivity.enterPlayer;
                if (animationUtil != null) {
                    animationUtil.switchTo(parallelSpaceLauncherActivity.gearUri);
                    parallelSpaceLauncherActivity.isWallpaperApplied = true;
                }
                return;
            }
            switch (i) {
                case 201: {
                    // The old receiver is unregistered before registering again, so at most one
                    // instance stays registered.
                    int i3 = ParallelSpaceLauncherActivity.INITIAL_STATE;
                    UserStateChangedReceiver receiver = parallelSpaceLauncherActivity.userStateReceiver;
                    if (receiver != null) {
                        parallelSpaceLauncherActivity.unregisterReceiver(receiver);
                        parallelSpaceLauncherActivity.userStateReceiver = null;
                    }
                    parallelSpaceLauncherActivity.registerUserStateReceiver();
                    break;
                }
                case 202: {
                    // Entered: the loader starts and the enter timeout is cancelled. A ready
                    // player interrupts the loading loop only when videoCount is 1 and otherwise
                    // lets the video run on. A missing or failed player makes the desktop visible
                    // at once and hides the video.
                    parallelSpaceLauncherActivity.isEnterHandled = true;
                    LauncherManager.getInstance().startLoader();
                    LauncherMessageHandler launcherMessageHandler = parallelSpaceLauncherActivity.messageHandler;
                    if (launcherMessageHandler.hasMessages(110)) {
                        launcherMessageHandler.removeMessages(110);
                    }
                    AnimationUtil animationUtil = parallelSpaceLauncherActivity.enterPlayer;
                    if (animationUtil != null && animationUtil.isPlayerReady) {
                        if (parallelSpaceLauncherActivity.videoCount == 1) {
                            parallelSpaceLauncherActivity.interruptLoading();
                        }
                        break;
                    }
                    LogUtils.warn("ParallelSpaceLauncherActivity-1", "mediaPlayer has exception, enter directly.");
                    View view = parallelSpaceLauncherActivity.rootLayout;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    View view2 = parallelSpaceLauncherActivity.enterVideoLayout;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    break;
                }
                case 203: {
                    // Exited: the exit timeout is cancelled first. The exit video is prepared, at
                    // most once, when an error dialog was showing (it is dismissed) or when the
                    // window has focus. Without focus, the activity exits without moving its task
                    // to the back.
                    parallelSpaceLauncherActivity.isExitHandled = true;
                    LauncherMessageHandler launcherMessageHandler = parallelSpaceLauncherActivity.messageHandler;
                    if (launcherMessageHandler.hasMessages(111)) {
                        launcherMessageHandler.removeMessages(111);
                    }
                    AlertDialog alertDialog = parallelSpaceLauncherActivity.errorDialog;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        parallelSpaceLauncherActivity.errorDialog.dismiss();
                        parallelSpaceLauncherActivity.errorDialog = null;
                        if (parallelSpaceLauncherActivity.exitPlayer == null) {
                            parallelSpaceLauncherActivity.exitPlayer = new AnimationUtil(parallelSpaceLauncherActivity, launcherMessageHandler);
                            parallelSpaceLauncherActivity.prepareExitVideo();
                        }
                    } else if (parallelSpaceLauncherActivity.hasWindowFocus()) {
                        if (parallelSpaceLauncherActivity.exitPlayer == null) {
                            parallelSpaceLauncherActivity.exitPlayer = new AnimationUtil(parallelSpaceLauncherActivity, launcherMessageHandler);
                            parallelSpaceLauncherActivity.prepareExitVideo();
                        }
                    } else {
                        parallelSpaceLauncherActivity.exitActivity(false);
                    }
                    // Success result "0" is reported only when an exit player exists and
                    // closePSpace created the timer; the failure path "1" is reported from
                    // closePSpace.
                    if (parallelSpaceLauncherActivity.exitPlayer != null) {
                        CopyTimer copyTimer = parallelSpaceLauncherActivity.exitRecord;
                        if (copyTimer != null) {
                            parallelSpaceLauncherActivity.reportResult("0", copyTimer.showConfirm, copyTimer.checkNoDisplay);
                        }
                    }
                    break;
                }
                case 204: {
                    // Destroyed: the workspace's app list is cleared and every shared preference
                    // is reset through the activity LauncherManager holds. Nothing happens after
                    // onDestroy has nulled launcherMode.
                    LauncherManager launcherManager = parallelSpaceLauncherActivity.launcherMode;
                    if (launcherManager != null) {
                        LogUtils.info("LauncherMode-1", "handleSpaseDestroyed");
                        if (launcherManager.getWorkspace() != null) {
                            LauncherFragment fragment = launcherManager.getWorkspace();
                            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "clearUserList");
                            fragment.appList.clear();
                        }
                        ParallelSpaceLauncherActivity launcherActivity = launcherManager.currentLauncher;
                        if (launcherActivity != null) {
                            SharedPreferenceUtil.resetAllSharedPreference(launcherActivity);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Applies the cached wallpaper to the decor view. A null wallpaper leaves the previous
     * background in place. It then posts a refresh to the loader thread when a LauncherManager is
     * attached.
     */
    public final void applyWindowBackground() {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            View decorView = window.getDecorView();
            Drawable currentWallpaper = WallpaperCache.getInstance().getCurrentWallpaper(this);
            if (currentWallpaper != null) {
                decorView.setBackground(currentWallpaper);
            }
        }
        LauncherManager launcherManager = this.launcherMode;
        if (launcherManager != null) {
            LauncherManager.loaderHandler.post(new RefreshRunnable2(launcherManager, 1));
        }
    }

    @Override // android.app.Activity
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        LauncherFragment launcherFragment = this.launcherFragment;
        if (launcherFragment != null) {
            launcherFragment.actionClickBubbleText(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        LogUtils.info("ParallelSpaceLauncherActivity-1", "[ParallelPerformance]onCreate");
        super.onCreate(bundle);
        this.launcherMode = LauncherManager.getInstance();
        ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_START_TIME);
        if (checkSpaceValid()) {
            // onStart sees this flag and skips its own check and the background refresh.
            this.isStopped = true;
            return;
        }
        WallpaperCache wallpaperCache = WallpaperCache.getInstance();
        // The wallpaper cache is refreshed on its background handler, so the first
        // getCurrentWallpaper calls may still see the older image.
        WallpaperCache.backgroundHandler.post(new WallpaperCacheUpdater(wallpaperCache));
        SelfLifecycle.getInstance(this).setTaskId(getTaskId());
        setContentView(R.layout.pspace_launcher_activity);
        this.prefs = getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
        this.dragLayer = (DragLayer) findViewById(R.id.drag_layout);
        this.enterPlayer = new AnimationUtil(this, this.messageHandler);
        // Cold entry: the space is not running, so the desktop stays invisible behind the enter
        // video until message 202 or the video completion reveals it.
        if (!SpaceUtils.isParallelSpaceRunning(this)) {
            LogUtils.info("ParallelSpaceLauncherActivity-1", "show opening animation");
            this.isInForegroundCheck = true;
            setupWindow();
            // Under this branch, startSaveTask also arms the 600000 ms enter timeout (message
            // 110).
            if (ApplicationUtil.isUseHTee()) {
                startSaveTask();
            }
            View findViewById = findViewById(R.id.activity_root_layout);
            this.rootLayout = findViewById;
            findViewById.setVisibility(View.INVISIBLE);
            this.alphaMaskLayout = findViewById(R.id.alpha_mask_layout);
            this.container = findViewById(R.id.container);
            this.enterVideoLayout = (FrameLayout) findViewById(R.id.video_texture_layout);
            this.dragLayer.setDragEnable(false);
            this.enterVideoLayout.setVisibility(View.VISIBLE);
            TextureView textureView = (TextureView) findViewById(R.id.video_texture_view);
            this.enterVideoView = textureView;
            if (textureView != null && this.enterVideoLayout != null && this.enterPlayer != null) {
                this.videoCount = 0;
                this.isVideoFinished = false;
                this.startUri = new Uri.Builder().scheme("android.resource")
                        .authority(getPackageName()).appendPath(String.valueOf(R.raw.enter_start)).build();
                this.loadingUri = new Uri.Builder().scheme("android.resource")
                        .authority(getPackageName()).appendPath(String.valueOf(R.raw.enter_loading)).build();
                this.gearUri = new Uri.Builder().scheme("android.resource")
                        .authority(getPackageName()).appendPath(String.valueOf(R.raw.enter_gear_disappears)).build();
                Uri.Builder appendPath = new Uri.Builder().scheme("android.resource")
                        .authority(getPackageName());
                SpaceUtils.isFoldScreenFullscreen(this);
                this.flashUri = appendPath.appendPath(String.valueOf(R.raw.enter_flash)).build();
                this.enterPlayer.addUri(this.startUri);
                this.enterPlayer.addUri(this.loadingUri);
                AnimationUtil animationUtil = this.enterPlayer;
                Uri uri = this.loadingUri;
                // loopingUris is changed only while holding the player's lock object.
                synchronized (animationUtil.lock) {
                    animationUtil.loopingUris.add(uri);
                }
                this.enterPlayer.addUri(this.gearUri);
                this.enterPlayer.flashUris.add(this.flashUri);
                this.enterPlayer.currentUri = this.startUri;
                AnimationUtil animationUtil2 = this.enterPlayer;
                animationUtil2.textureView = this.enterVideoView;
                // Listener mode 0 is the enter-sequence completion handler.
                animationUtil2.startPlayback(this.enterVideoView, new AnimationCompletionListener(this, 0));
            }
            ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_COLD_START, 1);
        } else {
            // Warm entry: the space is already running, so there is no video and the root layout
            // keeps its layout visibility.
            setupWindow();
        }
        DragController dragController = new DragController(this);
        this.dragController = dragController;
        this.dragLayer.setDragController(dragController);
        this.launcherFragment = new LauncherFragment();
        this.launcherFragment.setLauncherMode(this.launcherMode);
        // A fresh start commits the fragment synchronously, so it is attached before the drag
        // scroller is set. A restore adopts the fragment the framework recreated. If none is
        // found, the new unattached instance stays in the field.
        if (bundle == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, this.launcherFragment).commitNow();
        } else {
            Fragment findFragmentById = getFragmentManager().findFragmentById(R.id.container);
            if (findFragmentById instanceof LauncherFragment) {
                this.launcherFragment = (LauncherFragment) findFragmentById;
            }
        }
        this.dragController.setDragScroller(this.launcherFragment);
        applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
        this.toolbarContainer = findViewById(R.id.toolbar_container_watermark);
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.hntoolbar_watermark);
        // The toolbar background is transparent. Title colour -1 is 0xFFFFFFFF as an ARGB int,
        // which is opaque white.
        hwToolbar.setBackgroundColor(0);
        hwToolbar.setLogo(R.drawable.toolbar_icon);
        hwToolbar.setTitleTextColor(-1);
        View findViewById2 = hwToolbar.findViewById(R.id.launcher_exit_menu);
        if (findViewById2 != null) {
            HnBlurRoundButton hnBlurRoundButton = (HnBlurRoundButton) findViewById2.findViewById(R.id.menu_icon);
            if (hnBlurRoundButton != null) {
                // Blur on the exit button is turned on only when the device reports blur ability;
                // the click handler is attached either way.
                if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
                    hnBlurRoundButton.setViewBlurEnable(true);
                }
                hnBlurRoundButton.setOnClickListener(new ViewClickHandler(this, 1));
            }
        }
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
        // The package callback is registered at most once per instance; onDestroy unregisters it
        // and nulls the field.
        if (this.launcherAppsCallback == null) {
            this.launcherAppsCallback = new PackageUpdateCallback();
            ((LauncherApps) getSystemService("launcherapps")).registerCallback(this.launcherAppsCallback);
        }
        // Flow data is read only on a fresh start, so a restored activity keeps
        // isFromIntelligentFlow false and never repeats a transfer.
        if (bundle != null) {
            LogUtils.info("ParallelSpaceLauncherActivity-1", "Activity start with history, don't migrate.");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                this.isFromIntelligentFlow = (this.flowData = intent.getParcelableArrayListExtra("intelligent_flow_data")) != null;
                LogUtils.info("ParallelSpaceLauncherActivity-1", "markIsFromIntelligentFlow " + this.isFromIntelligentFlow);
            }
        }
        Intent intent2 = getIntent();
        if (intent2 != null) {
            // The auth type is reported only when the extra is present, so the -1 default is
            // logged only if the extra holds no int.
            if (intent2.hasExtra("authType")) {
                int intExtra = intent2.getIntExtra("authType", -1);
                CommonUtils.logIndexed("updateAuthType authType : ", intExtra, "ParallelSpaceLauncherActivity-1");
                ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_AUTH_TYPE, intExtra);
            }
        }
        // onDestroy drops this registration by nulling callbacksRef.
        WallpaperCache.getInstance().registerCallbacks(this);
        ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_COLD_START, 4);
        this.vibrator = (Vibrator) getSystemService("vibrator");
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onDestroy");
        handleExitAnimation(this.exitPlayer, false);
        if (this.launcherAppsCallback != null) {
            ((LauncherApps) getSystemService("launcherapps")).unregisterCallback(this.launcherAppsCallback);
            this.launcherAppsCallback = null;
        }
        AnimationUtil animationUtil = this.enterPlayer;
        if (animationUtil != null) {
            animationUtil.executor.execute(new DestroyProcessTask(animationUtil, 0));
            this.enterPlayer = null;
        }
        AnimationUtil animationUtil2 = this.exitPlayer;
        if (animationUtil2 != null) {
            animationUtil2.executor.execute(new DestroyProcessTask(animationUtil2, 0));
            this.exitPlayer = null;
        }
        LauncherManager launcherManager = this.launcherMode;
        if (launcherManager != null) {
            SQLiteOpenHelper dbHelper = launcherManager.launcherHelper;
            if (dbHelper != null) {
                dbHelper.close();
                launcherManager.launcherHelper = null;
            }
            if (launcherManager.workspaceRef != null) {
                launcherManager.workspaceRef = null;
            }
            synchronized (LauncherManager.class) {
                LauncherManager.instance = null;
            }
            this.launcherMode = null;
        }
        this.dragController = null;
        this.messageHandler.removeCallbacksAndMessages(null);
        WallpaperCache.getInstance().callbacksRef = null;
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        CommonUtils.logIndexed("onKeyDown : ", keyCode, "ParallelSpaceLauncherActivity-1");
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onNewIntent");
        setIntent(intent);
    }

    @Override // android.app.Activity
    public final void onPause() {
        // Called before super.onPause so that leaving runs with no window transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onPause");
    }

    @Override // android.app.Activity
    public final void onResume() {
        // The deferred flow transfer runs once, on the first resume without an enter animation,
        // and then the flag is cleared. The display density is stored in DecimalConstants.count on
        // every resume.
        super.onResume();
        if (this.isFromIntelligentFlow) {
            if (!this.isInForegroundCheck) {
                startTransfer(this.flowData);
                this.isFromIntelligentFlow = false;
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DecimalConstants.count = displayMetrics.densityDpi;
        LogUtils.info("ParallelSpaceLauncherActivity-1", "[ParallelPerformance]onResume done");
    }

    @Override // android.app.Activity
    public final void onStart() {
        // The validity check runs again on every start. An activity restarted without an entry
        // extra therefore finishes here, and isStopped from onCreate suppresses a second check.
        super.onStart();
        if (this.isStopped || checkSpaceValid()) {
            return;
        }
        this.isStopped = false;
        applyWindowBackground();
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onStart");
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        LogUtils.info("ParallelSpaceLauncherActivity-1", "onStop");
        this.isStopped = false;
    }

    @Override // android.app.Activity
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        LogUtils.info("ParallelSpaceLauncherActivity-1", "[ParallelPerformance] onWindowFocusChanged :: " + z);
        if (z) {
            if (!this.isInForegroundCheck) {
                ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_DO_REPORT);
            }
        }
    }

    /**
     * Does nothing once onDestroy has nulled launcherMode. getRunningTasks(1) gives only the top
     * task. When the settings screen sits above this launcher in the same task, the task is kept.
     * Otherwise the task is moved back if asked, and the exit runnable follows 100 ms later.
     */
    public final void exitActivity(boolean z) {
        LogUtils.info("ParallelSpaceLauncherActivity-1", "actionExitActivity foreground -- " + z);
        if (this.launcherMode == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty() && runningTasks.get(0).topActivity != null && runningTasks.get(0).baseActivity != null) {
                String className = runningTasks.get(0).topActivity.getClassName();
                String className2 = runningTasks.get(0).baseActivity.getClassName();
                // Settings opened on top of the launcher: keep the task
                if (className != null && className.equals("com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity") && className2 != null && className2.equals("com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity")) {
                    return;
                }
            }
        }
        if (z) {
            moveTaskToBack(true);
        }
        this.messageHandler.postDelayed(new DelayedActionRunnable(this, 8), 100L);
    }

    /**
     * With false, the exit video's last frame is set as the background and the given player is
     * stopped. With true, the desktop is shown and the enter video layout fades from alpha 1 to 0
     * over 500 ms. AnimTextEndListener gets the player, the end callback and the layout. A null
     * layout logs and skips the fade.
     */
    public final void handleExitAnimation(AnimationUtil animationUtil, boolean z) {
        if (!z) {
            Window window = getWindow();
            if (window != null && window.getDecorView() != null) {
                Resources resources = getResources();
                SpaceUtils.isFoldScreenFullscreen(this);
                Drawable drawable = resources.getDrawable(R.drawable.exit_flash_last_frame, getTheme());
                window.getDecorView().setBackground(drawable);
            }
            if (animationUtil != null) {
                animationUtil.stopPlayback();
            }
            return;
        }
        View view = this.rootLayout;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (animationUtil != null) {
            FrameLayout frameLayout = this.enterVideoLayout;
            AnimationEndCallback animationEndCallback = new AnimationEndCallback(this);
            if (frameLayout == null) {
                LogUtils.warn("ProcessAnimTextListener", "disappearForScale view is null");
                return;
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(frameLayout, "alpha", 1.0f, 0.0f);
            ofFloat.setInterpolator(AnimationUtil.INTERPOLATOR);
            LogUtils.info("ProcessAnimTextListener", "disappearForScale start");
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ofFloat);
            animatorSet.setDuration(500L);
            frameLayout.setVisibility(View.VISIBLE);
            animatorSet.addListener(new AnimTextEndListener(animationUtil, animationEndCallback, frameLayout));
            animatorSet.start();
        }
    }

    /**
     * Prepares the exit video only the first time, then restarts the timing record and arms the
     * exit timeout. 600000 ms is 10 minutes, after which message 111 forces an exit. A space that
     * is already stopped, or a successful stopUser, marks authentication as needed and returns. A
     * failed stop or a null context reports result "1".
     */
    public final void closePSpace(boolean showConfirm, boolean checkNoDisplay) {
        if (this.exitPlayer == null) {
            this.exitPlayer = new AnimationUtil(this, this.messageHandler);
            prepareExitVideo();
        }
        CopyTimer copyTimer = this.exitRecord;
        if (copyTimer == null) {
            this.exitRecord = new CopyTimer();
        } else {
            copyTimer.reset();
        }
        ElapsedTimer elapsedTimer = this.exitRecord;
        elapsedTimer.startTime = System.currentTimeMillis();
        CopyTimer copyTimer2 = this.exitRecord;
        copyTimer2.showConfirm = showConfirm;
        copyTimer2.checkNoDisplay = checkNoDisplay;
        this.messageHandler.sendEmptyMessageDelayed(111, 600000L);
        LogUtils.info("MidUserManager", "close parallel space begin");
        Context context = GlobalContext.getThemedAppContext();
        if (context != null) {
            if (!SpaceUtils.isParallelSpaceRunning(context)) {
                LogUtils.info("MidUserManager", "parallel space is already stopped");
                SettingsDbUtil.setAllAuthNeeded(this, 1);
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            int parallelUserId = SpaceUtils.getParallelUserId(context);
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            boolean stopUser;
            try {
                // A RemoteException from the system counts as a failed stop, so it reaches the
                // failure report.
                stopUser = ActivityManagerEx.stopUser(activityManager, parallelUserId, true);
            } catch (RemoteException e) {
                LogUtils.error("AmProxy", "invoke stopUser error:" + e.getMessage());
                stopUser = false;
            }
            LogUtils.info("MidUserManager", "closePSpace result:" + stopUser + ",cost:" + (System.currentTimeMillis() - currentTimeMillis));
            if (stopUser) {
                SettingsDbUtil.setAllAuthNeeded(this, 1);
                return;
            }
        } else {
            LogUtils.error("MidUserManager", "closePSpace error, cause context is null");
        }
        LogUtils.error("ParallelSpaceLauncherActivity-1", "closePSpace failed.");
        reportResult("1", showConfirm, checkNoDisplay);
    }

    /**
     * Returns true when the activity has to finish: not in the main user, no parallel space,
     * or not started from an allowed entry.
     */
    public final boolean checkSpaceValid() {
        // User id 0 is the main user. A main user with a space and either entry extra passes,
        // giving false. A missing intent, missing extras, another user or no space calls
        // finishAndRemoveTask and returns true.
        boolean z = UserHandleEx.myUserId() == 0;
        if (z && SettingsDbUtil.isSpaceExist(this)) {
            Intent intent = getIntent();
            if (intent == null || (!intent.hasExtra("fromActivity") && !intent.hasExtra("authType"))) {
                finishAndRemoveTask();
                return true;
            }
            return false;
        }
        LogUtils.warn("ParallelSpaceLauncherActivity-1", "Not main space or parallel space don't exist.");
        finishAndRemoveTask();
        return true;
    }

    /**
     * The field is nulled even when the dialog was not showing, so a later showErrorDialog starts
     * clean.
     */
    public final void dismissErrorDialog() {
        AlertDialog alertDialog = this.errorDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.errorDialog.dismiss();
        }
        this.errorDialog = null;
    }

    /**
     * Prepares edge-to-edge display: input does not resize the window, system bars are transparent
     * with contrast enforcement off, and the cached wallpaper fills the decor background when one
     * is loaded. Without a window, it only logs.
     */
    public final void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            LogUtils.error("ParallelSpaceLauncherActivity-1", "getWindow() is null.");
            return;
        }
        window.setSoftInputMode(48);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(3840);
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(0);
        window.setStatusBarColor(0);
        window.setNavigationBarContrastEnforced(false);
        window.setStatusBarContrastEnforced(false);
        Drawable currentWallpaper = WallpaperCache.getInstance().getCurrentWallpaper(this);
        if (currentWallpaper != null) {
            decorView.setBackground(currentWallpaper);
        }
    }

    /**
     * Ends the looping loading clip. With videoCount 1, the player gets a DestroyProcessTask in
     * mode 2 on its executor. With 0, message 301 brings the call back after 50 ms. Without an
     * enter player, it returns at once.
     */
    public final void interruptLoading() {
        if (this.enterPlayer == null) {
            return;
        }
        LogUtils.info("ParallelSpaceLauncherActivity-1", "interruptLoading mVideoCount " + this.videoCount);
        int i = this.videoCount;
        if (i == 1) {
            AnimationUtil animationUtil = this.enterPlayer;
            animationUtil.executor.execute(new DestroyProcessTask(animationUtil, 2));
        } else if (i == 0) {
            LauncherMessageHandler launcherMessageHandler = this.messageHandler;
            if (launcherMessageHandler != null) {
                launcherMessageHandler.sendEmptyMessageDelayed(301, 50);
            }
        }
    }

    public final void startSaveTask() {
        // The enter timeout is armed before the save is posted, so it is armed even if posting
        // fails. The post fails once the loader's looper is quitting; the warning then logs the
        // thread state.
        this.messageHandler.sendEmptyMessageDelayed(110, 600000L);
        LauncherManager launcherManager = this.launcherMode;
        if (!LauncherManager.loaderHandler.post(new LauncherSaveTask(launcherManager))) {
            HandlerThread handlerThread = LauncherManager.loaderThread;
            LogUtils.warn("LauncherMode-1", "post LauncherSaveTask fail,isAlive = " + handlerThread.isAlive() + " Looper = " + handlerThread.getLooper());
        }
    }

    /**
     * Builds one JSON event. cost_time is the timer's elapsed milliseconds, or 0 with no timer.
     * For example, result "0", showConfirm true, checkNoDisplay false and 1200 ms give
     * {"result":"0", "cost_time":1200, "show_confirm":"1", "check_nodisplay":"0"}.
     */
    public final void reportResult(String str, boolean showConfirm, boolean checkNoDisplay) {
        String str2 = showConfirm ? "1" : "0";
        String str3 = checkNoDisplay ? "1" : "0";
        long j = 0;
        ElapsedTimer elapsedTimer = this.exitRecord;
        if (elapsedTimer != null) {
            j = (long) elapsedTimer.getElapsedMillis();
        }
        EventReporter.reportFormatted(992311012,
                "{\"result\":\"%s\", \"cost_time\":%d, \"show_confirm\":\"%s\", \"check_nodisplay\":\"%s\"}", str, j, str2, str3);
    }

    public final void prepareExitVideo() {
        // Dragging is turned off for the exit. Any wallpaper type other than "type_default_0"
        // fades the exit layer in from alpha 0 to 1 over 500 ms.
        this.dragLayer.setDragEnable(false);
        this.exitVideoLayout = (FrameLayout) findViewById(R.id.exit_video_texture_layout);
        this.exitVideoLayout.setVisibility(View.VISIBLE);
        TextureView textureView = (TextureView) findViewById(R.id.exit_video_texture_view);
        this.exitVideoView = textureView;
        this.isExitVideoPrepared = true;
        if (textureView != null && this.exitVideoLayout != null && this.exitPlayer != null) {
            if (!SettingsDbUtil.getWallpaperType(this).equals("type_default_0")) {
                View view = this.exitVideoLayout;
                if (view == null) {
                    LogUtils.warn("ProcessAnimTextListener", "disappearForScale view is null");
                } else {
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
                    ofFloat.setInterpolator(AnimationUtil.INTERPOLATOR);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ofFloat);
                    animatorSet.setDuration(500L);
                    view.setVisibility(View.VISIBLE);
                    animatorSet.start();
                }
            }
            // The URI fields now name the exit clips. exit_flash goes into the flash list and
            // becomes the current clip; exit_start, exit_loading and exit_gear_disappears are
            // queued in that order.
            this.exitVideoCount = 0;
            this.isVideoFinished = false;
            Uri.Builder appendPath = new Uri.Builder().scheme("android.resource").authority(getPackageName());
            SpaceUtils.isFoldScreenFullscreen(this);
            this.startUri = appendPath.appendPath(String.valueOf(R.raw.exit_flash)).build();
            this.loadingUri = new Uri.Builder().scheme("android.resource").authority(getPackageName()).appendPath(String.valueOf(R.raw.exit_start)).build();
            this.gearUri = new Uri.Builder().scheme("android.resource").authority(getPackageName()).appendPath(String.valueOf(R.raw.exit_loading)).build();
            this.flashUri = new Uri.Builder().scheme("android.resource").authority(getPackageName()).appendPath(String.valueOf(R.raw.exit_gear_disappears)).build();
            this.exitPlayer.flashUris.add(this.startUri);
            this.exitPlayer.addUri(this.loadingUri);
            this.exitPlayer.addUri(this.gearUri);
            this.exitPlayer.addUri(this.flashUri);
            AnimationUtil animationUtil = this.exitPlayer;
            animationUtil.currentUri = this.startUri;
            TextureView exitView = this.exitVideoView;
            animationUtil.textureView = exitView;
            // Mode 1 handles the first clip's completion. The player becomes the surface listener
            // and is marked started only when the texture view exists.
            AnimationCompletionListener startListener = new AnimationCompletionListener(this, 1);
            if (exitView != null) {
                animationUtil.executor.execute(new MediaCompletionTask(animationUtil, startListener, 1));
                exitView.setSurfaceTextureListener(animationUtil);
                exitView.setVisibility(View.VISIBLE);
                animationUtil.isStarted = true;
            }
            AnimationUtil animationUtil2 = this.exitPlayer;
            Uri lastUri = this.flashUri;
            AnimationCompletionListener endListener = new AnimationCompletionListener(this, 2);
            // Playback of the last exit clip is queued with listener mode 2, which handles the end
            // of the exit sequence.
            animationUtil2.executor.execute(new MediaPlaybackTask(animationUtil2, endListener, lastUri, 0));
        }
    }

    public final void showErrorDialog(String str) {
        // A dialog is shown only on a live activity, and any previous one is dismissed first, so
        // at most one error dialog exists. The confirm button uses LauncherClickListener in mode
        // 1.
        if (!isFinishing() && !isDestroyed()) {
            dismissErrorDialog();
            this.errorDialog = new AlertDialog.Builder(this).setMessage(str).setPositiveButton(getResources().getText(R.string.text_confirm_dialog_settings), new LauncherClickListener(this, 1)).create();
            this.errorDialog.show();
            return;
        }
        LogUtils.warn("ParallelSpaceLauncherActivity-1", "showErrorDialog activity destroy, cannot show dialog.");
    }
}
