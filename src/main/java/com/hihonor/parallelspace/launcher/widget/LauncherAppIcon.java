/*
 * Draws a launcher app icon with two overlays and moves them from a worker loop in run(). While an
 * app waits or installs, onDraw fills a dark wave-edged region over the icon, and run() moves its
 * level from the bean's animProgress toward targetProgress and shifts its phase in 10 ms ticks.
 * For a newly installed app, onDraw draws a notice bitmap at offsetX/offsetY, which run() slides
 * diagonally for up to three passes. draw() tries to start either effect after every frame, and
 * animationOver, isThreadRunning, the wave points and the offsets link the UI thread to the
 * worker; touches scale the icon down on press and back on release.
 */
package com.hihonor.parallelspace.launcher.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.pager.PagerLayoutManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import parallel.AnimationRunnable;
import parallel.DrawCache;
import parallel.GridManager;
import parallel.LauncherFragment;
import parallel.LauncherManager;
import parallel.LogUtils;
import parallel.SpringAnimationHelper;
import parallel.GlobalContext;

/**
 * App icon view for the parallel space launcher
 *
 */
@SuppressLint("AppCompatCustomView")
public class LauncherAppIcon extends HwImageView implements Runnable {
    /**
     * Shared by every icon; onDraw sets it on each canvas so scaled bitmaps are filtered and edges
     * antialiased.
     */
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared notice paint; onDraw sets its xfermode just before the bitmap draw and clears it
     * right after, so each use starts with no xfermode.
     */
    public static final Paint bitmapPaint = new Paint();
    /**
     * Side in pixels of the square the overlays are drawn in; a fresh wave also uses it as its
     * wavelength and baseline height.
     */
    public int iconSize = 0;
    /**
     * Notice position relative to the icon square's top-left; run() writes it on the worker thread
     * and onDraw reads it on the UI thread.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Notice bitmap size, measured once by startAnimate; while zero, the per-step delta of size/18
     * is also zero.
     */
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    /**
     * Frames in which onDraw actually drew the notice; run() compares it with screenStep so the
     * worker does not get far ahead of the display.
     */
    public int curStep = 0;
    /**
     * Completed notice slides; startAnimate refuses to start once it reaches 3, and onDraw runs
     * its finishing step after it passes 2.
     */
    public int maxStep = 0;
    /**
     * Steps scheduled by run() since the last startAnimate.
     */
    public int screenStep = 0;
    /**
     * Defaults only; resetWavePoints replaces them with iconSize/15 and iconSize.
     */
    public float mWaveAmplitude = 80.0f;
    public float mWaveLength = 200.0f;
    /**
     * True while no overlay animation runs; both start methods act only while it is true, and
     * detach, pause and most exits of run() set it back.
     */
    public boolean animationOver = true;
    /**
     * Set by startNewAnimateThread before the worker starts and cleared after run() leaves its
     * loop; onDraw resets a waiting wave only while it is false.
     */
    public boolean isThreadRunning = false;
    /**
     * Records that this class switched the view to a hardware layer, so the finishing step in
     * onDraw runs only in that case.
     */
    public boolean need2HardwareLayer = false;
    public LauncherAppBean appBean;
    public Thread animThread = null;
    /**
     * End and control points of the wave edge, four per wavelength; the worker changes them in
     * place while onDraw reads them.
     */
    public ArrayList<PointF> wavePoints;
    /**
     * Distance the wave has moved since its points were last reset; reaching mWaveLength snaps
     * them back.
     */
    public float waveProgress;
    /**
     * X where the filled region closes along the top edge, moved together with the points.
     */
    public float waveStartX;
    public ObjectAnimator pressAnimator;
    /**
     * The no-argument Handler binds to the constructing thread's looper; it delays animationTask
     * and cancels it on detach or pause.
     */
    public final Handler handler = new Handler();
    /**
     * Built with an argument that differs between the constructors; the start methods either run
     * it at once or post it.
     */
    public final AnimationRunnable animationTask;

    public LauncherAppIcon(@NonNull Context context) {
        super(context);
        this.animationTask = new AnimationRunnable(this, 1);
        init(context);
    }

    public LauncherAppIcon(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animationTask = new AnimationRunnable(this, 2);
        init(context);
    }

    /**
     * Prefers the grid's icon size and falls back to the dimension resource when that is zero; the
     * size must be set before resetWavePoints, which derives every wave value from it.
     */
    private void init(@NonNull Context context) {
        iconSize = GridManager.getInstance().getIconSize();
        if (iconSize == 0) {
            iconSize = (int) context.getResources()
                    .getDimension(com.hihonor.parallelspace.R.dimen.custom_launcher_item_image_size);
        }
        wavePoints = new ArrayList<>(64);
        resetWavePoints();
        Path bubblePath = DrawCache.path;
    }

    /**
     * Rebuilds a flat wave at the bottom edge of the icon square: baseline y = iconSize, amplitude
     * iconSize/15, wavelength iconSize, with points a quarter wavelength apart starting one
     * wavelength left of the square.
     */
    public final void resetWavePoints() {
        // 初始化 - Initialization
        wavePoints.clear();
        int visibleWidth = iconSize;
        Path bubblePath = DrawCache.path;
        float width = visibleWidth;
        mWaveAmplitude = width / 15.0f;
        mWaveLength = width;
        waveStartX = -width;
        if (wavePoints != null) {
            // 波点中间间变差至少是1/4波长，所以要保证前后各有1个显示点，所以点个数至少是5个
            int size = 5 + Math.round(width / width + 0.5f) * 4;
            for (int i = 0; i < size; i++) {
                // Points start one wavelength to the left of the visible area
                float x = width * i / 4 - width;
                float y = 0.0f;
                // Baseline, then below it by the amplitude (y grows downward), baseline, above it:
                // one period every four points. With width 150 the y values are 150, 160, 150,
                // 140, and onDraw uses the odd points as quadTo control points.
                switch (i % 4) {
                    case 0:
                        y = width;
                        break;
                    case 1:
                        y = width + mWaveAmplitude;
                        break;
                    case 2:
                        y = width;
                        break;
                    case 3:
                        y = width - mWaveAmplitude;
                        break;
                    default:
                        break;
                }
                wavePoints.add(new PointF(x, y));
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if (isNewApp()) {
            startAnimate(1500L);
        }

        if (isInstalling()) {
            startInstallingThread(0L);
        }
    }

    /**
     * Counts a queued install as installing, so the wave shows as soon as an install is queued.
     */
    public final boolean isInstalling() {
        final LauncherAppBean appInfo = getAppInfo();
        return appInfo != null &&
                (appInfo.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLING ||
                        appInfo.installStatus == LauncherAppBean.ApkInstallStatus.WAITING_INSTALL);
    }

    public final boolean isNewApp() {
        final LauncherAppBean appInfo = getAppInfo();
        return appInfo != null && appInfo.isNewInstalled;
    }

    /**
     * Needs the view tag to hold the icon's Integer position across all pages; the page is
     * position / itemsPerPage, so with 12 items per page position 13 is on page 1. Returns false
     * with no bean, outside the launcher activity, or with no current layout manager.
     */
    public final boolean isCurrentPage(LauncherAppBean appInfo) {
        if (appInfo != null) {
            Context context = getContext();

            if (context instanceof ParallelSpaceLauncherActivity) {
                LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;
                PagerLayoutManager layoutManager = launcherFragment.getCurrentLayoutManager();
                int currentPage = layoutManager != null ? layoutManager.currentPage : -1;
                int pageId = (Integer) getTag();
                int itemId = layoutManager != null ? pageId / layoutManager.itemsPerPage : -1;
                return currentPage != -1 && currentPage == itemId;
            }
        }
        return false;
    }

    public LauncherAppBean getAppInfo() {
        return this.appBean;
    }

    /**
     * 从 Window 中去掉时被调用
     * <p>
     * Called when this view is detached
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending delayed start for the detached view; setting animationOver also stops a
        // running worker at its next check and lets a later draw start again.
        handler.removeCallbacks(animationTask);
        animationOver = true;
    }

    /**
     * draw this view
     *
     * @param canvas Canvas
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // Set before super.onDraw so the icon image itself is drawn with filtering.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);

        if (isInstalling() && isInstalling()) {
            // 未初始化 Not initialized
            if (this.getAppInfo().installStatus == LauncherAppBean.ApkInstallStatus.WAITING_INSTALL
                    && !isThreadRunning) {
                resetWavePoints();
            }

            int visibleWidth = iconSize;
            ArrayList<PointF> waveShape = wavePoints;
            float waveShapeStartX = waveStartX;

            if (waveShape != null && waveShape.size() != 0) {
                Path wavePath = DrawCache.path;
                wavePath.reset();
                // 圆内 translate
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                final int paddingTop = getPaddingTop();

                // Centers the square horizontally and aligns it to the top padding, adding the
                // scroll so it follows the view's content.
                int translateX = (getWidth() - visibleWidth) / 2 + scrollX;
                int translateY = scrollY + paddingTop;

                canvas.save();

                canvas.translate(translateX, translateY);


                Resources resources = GlobalContext.getThemedAppContext().getResources();
                // Hides the wave points that lie beyond the square on either side.
                canvas.clipRect(0, 0, visibleWidth, visibleWidth);

                translateX = 0;
                translateY = 0;
                canvas.translate(translateX, translateY);

                int color = resources.getColor(com.hihonor.parallelspace.R.color.custom_bubble_dark_background);

                Paint pt = DrawCache.paint;
                pt.setFilterBitmap(false);
                // SRC_ATOP paints the dark color only where pixels are already drawn, so the
                // icon's transparent parts stay clear; the start methods put the view on a
                // hardware layer first.
                pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                pt.setColor(color);

                final ArrayList<PointF> points = waveShape;

                /* 使用移动点，创建2个点中点的图形 - Use moving point to create a figure at the midpoint of two points */
                wavePath.moveTo(points.get(0).x, points.get(0).y);

                int i;
                // Steps two points at a time, odd points as controls and even points as ends; 13
                // points give six segments and leave i at 12, the last point.
                for (i = 0; i < points.size() - 2; i += 2) {
                    float f2 = points.get(i + 1).x;
                    float f3 = points.get(i + 1).y;
                    float f4 = points.get(i + 2).x;
                    float f5 = points.get(i + 2).y;
                    wavePath.quadTo(f2, f3, f4, f5);
                }

                wavePath.lineTo(points.get(i).x, 0);
                // Path 闭合时，点连线时，左侧总是会闭合到左上角，所以点坐标要预设，要在左上角之外
                wavePath.lineTo(waveShapeStartX, 0);
                wavePath.close();
                canvas.drawPath(wavePath, pt);
                // The paint is a shared static object, so its mode is removed before anything else
                // uses it.
                pt.setXfermode(null);
                canvas.restore();
            }
        }

        if (isNewApp()) {
            // Checks the pause state on every frame so the notice is cancelled while the launcher
            // is paused.
            boolean drawNotice = isNewApp() && !animationOver;
            if (drawNotice) {
                Context context = getContext();
                if (context instanceof ParallelSpaceLauncherActivity) {
                    LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;
                    if (launcherFragment.isPaused) {
                        handler.removeCallbacks(animationTask);
                        animationOver = true;
                    }
                    drawNotice = !launcherFragment.isPaused;
                }
            }
            if (drawNotice) {
                // Counts frames actually drawn; the worker waits on this when it has scheduled
                // more steps than were drawn.
                curStep++;
                int w = getScrollX();
                int scrollY = getScrollY();
                int topPad = getPaddingTop();
                int iconW = getWidth();

                canvas.save();
                int left = (iconW - iconSize) / 2 + w;
                canvas.translate(left, scrollY + topPad);
                // Clips to a square of the full view width from the icon's left edge, then shifts
                // by the offsets, so only the part of the notice inside that square shows.
                canvas.clipRect(0, 0, iconW, iconW);
                canvas.translate(offsetX, offsetY);

                Paint bitPaint = bitmapPaint;
                bitPaint.setFilterBitmap(false);
                // As with the wave, SRC_ATOP keeps the notice to pixels already drawn on the
                // layer.
                bitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // Sized from the view width, the same width startAnimate used to measure
                // bitmapWidth and bitmapHeight.
                Bitmap bitmap = LauncherManager.getNewAppNoticeBitmap(iconW);
                canvas.drawBitmap(bitmap, 0, 0, bitPaint);

                bitPaint.setXfermode(null);

                canvas.restore();
                // Returning here means the finishing step below runs only on a frame without the
                // notice.
                return;
            }
            // Runs once after the third pass, and only if this class forced the hardware layer.
            // Clearing isNewInstalled stops draw() from starting the notice again.
            if (need2HardwareLayer && maxStep > 2) {
                need2HardwareLayer = false;
                post(new AnimationRunnable(this, 0));
                if (getAppInfo() != null) {
                    getAppInfo().isNewInstalled = false;
                }
            }
        }
    }

    /**
     * Handle LauncherAppIcon press.
     * Zoom out LauncherAppIcon when press down，and zoom in LauncherAppIcon when press up.
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Reports every touch action to the fragment's layoutState before any handling.
        if (getContext() instanceof ParallelSpaceLauncherActivity) {
            LauncherFragment fragment = ((ParallelSpaceLauncherActivity) getContext()).launcherFragment;
            fragment.layoutState = event.getAction();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.info(LauncherAppIcon.class.getSimpleName(), "ACTION_DOWN");
                Context context = getContext();

                if (context instanceof ParallelSpaceLauncherActivity) {
                    LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;

                    // Declining ACTION_DOWN during a drag means, under standard dispatch, the icon
                    // gets no more events of that gesture and does not shrink.
                    if (launcherFragment.dragLayer.dragController.dragging) {
                        return false;
                    }
                }
                // Cancels a running scale so two animators do not drive the scale at once.
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    pressAnimator.cancel();
                }
                pressAnimator = SpringAnimationHelper.createScaleAnimator(this, 1.0f,
                        0.9f);
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.info(LauncherAppIcon.class.getSimpleName(), "ACTION_UP");
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    pressAnimator.cancel();
                }
                // Starts from the current scale, so a release during the shrink goes back from
                // wherever the shrink reached.
                pressAnimator = SpringAnimationHelper.createScaleAnimator(this, getScaleX(), 1f);
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.info(LauncherAppIcon.class.getSimpleName(), "ACTION_CANCEL");
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    pressAnimator.cancel();
                }
                pressAnimator = SpringAnimationHelper.createScaleAnimator(this, getScaleX(), 1f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置LauncherAppBean
     * <p>
     * set LauncherAppBean
     *
     * @param appInfo appInfo to display in this view.
     */
    public void setAppInfo(LauncherAppBean appInfo) {
        this.appBean = appInfo;
    }

    /**
     * 启动新应用动画
     *
     * @param delayMilli - 延迟多少ms后开始
     */
    public void startAnimate(long delayMilli) {
        if (!animationOver) {
            return;
        }

        Context context = getContext();

        if (context instanceof ParallelSpaceLauncherActivity) {
            LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;
            if (launcherFragment.isPaused) {
                handler.removeCallbacks(animationTask);
                animationOver = true;
            }

            if (launcherFragment.isPaused) {
                return;
            }
        }

        if (maxStep >= 3) {
            return;
        }

        // A hardware layer gives the SRC_ATOP drawing in onDraw this view's own pixels to
        // composite against; need2HardwareLayer remembers that this class switched it.
        if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
            need2HardwareLayer = true;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        animationOver = false;

        // Measures the notice once; a null bitmap leaves both sizes zero, so the next call tries
        // again.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            Bitmap bitmap = LauncherManager.getNewAppNoticeBitmap(getWidth());
            if (bitmap != null) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
        }
        int deltaX = bitmapWidth / 18;
        int deltaY = bitmapHeight / 18;

        offsetX = bitmapWidth / 2 + deltaX;
        offsetY = -bitmapHeight / 2 - deltaY;

        screenStep = 0;
        curStep = 0;

        // A delay of zero or less runs the task at once on the calling thread; otherwise any
        // pending start is replaced.
        if (delayMilli <= 0) {
            animationTask.run();
        } else {
            handler.removeCallbacks(animationTask);
            handler.postDelayed(animationTask, delayMilli);
        }
    }

    @Override
    public final void run() {
        while (!Thread.currentThread().isInterrupted()) {
            LauncherAppBean app = getAppInfo();
            if (app == null) {
                break;
            }

            if (isInstalling()) {
                // A cleared flag from detach, pause or the press of another start ends the wave.
                if (animationOver) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }
                Context context = getContext();

                if (context instanceof ParallelSpaceLauncherActivity) {
                    LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;
                    // During a drag, while still queued, or off the shown page the wave stops
                    // instead of animating; postInvalidate lets onDraw redraw its last state.
                    if (launcherFragment.dragLayer.dragController.dragging) {
                        animationOver = true;
                        postInvalidate();
                        break;
                    }
                }

                if (app.installStatus == LauncherAppBean.ApkInstallStatus.WAITING_INSTALL) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }

                if (!isCurrentPage(app)) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }

                // animProgress is the wave's baseline y: it falls by 0.5 px per tick, shrinking
                // the dark region, and jumps straight to a larger target. From 150 toward a target
                // of 100 it takes 100 ticks.
                if (app.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                    if (app.animProgress > 0) {
                        app.animProgress -= 0.5f;
                    }
                } else {
                    if (app.animProgress > app.targetProgress) {
                        app.animProgress -= 0.5f;
                    } else if (app.animProgress < app.targetProgress) {
                        app.animProgress = app.targetProgress;
                    }
                }

                // Each tick moves phase and points 1.7 px right; with mWaveLength 150 the wave
                // wraps after 89 ticks, since 89 × 1.7 = 151.3.
                waveProgress += 1.7f;
                float amplitude = mWaveAmplitude;
                int waveShapeWidth;

                // Clamps at zero; once installed the amplitude drops to zero, so the last frame is
                // a flat line on the top edge.
                if (app.animProgress <= 0) {
                    app.animProgress = 0;
                    if (app.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                        amplitude = 0;
                    }
                }

                // 开始位置右移 The starting position moves to the right by 1.7
                waveStartX += 1.7f;
                ArrayList<PointF> waveShape = wavePoints;
                float shapeHeight = app.animProgress;
                Path wavePath = DrawCache.path;

                if (waveShape != null) {
                    int size = waveShape.size();

                    for (int shapeIndex = 0; shapeIndex < size; shapeIndex++) {

                        // 每个波点右移 1.7 - Move every wave point to the right by 1.7
                        waveShape.get(shapeIndex).x += 1.7f;

                        // Same four-point pattern as resetWavePoints, now around the current
                        // level, while x keeps its shift.
                        switch (shapeIndex % 4) {
                            case 0:
                                waveShape.get(shapeIndex).y = shapeHeight;
                                break;
                            case 1:
                                waveShape.get(shapeIndex).y = shapeHeight + amplitude;
                                break;
                            case 2:
                                waveShape.get(shapeIndex).y = shapeHeight;
                                break;
                            case 3:
                                waveShape.get(shapeIndex).y = shapeHeight - amplitude;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The points repeat every four, so moving them back about one wavelength gives
                // nearly the same picture and keeps them from drifting out of the square.
                if (waveProgress >= mWaveLength) {
                    waveProgress = 0.0f;
                    // 1. 重置波点X轴重新从左开始显示 - Reset the wave point X axis to start the display from the left
                    waveShape = wavePoints;
                    waveShapeWidth = waveShape.size();
                    waveStartX = -mWaveLength;
                    for (int pi = 0; pi < waveShapeWidth; pi++) {
                        // 2. 波点回到起始位置 - Put the wave point back at its starting position
                        waveShape.get(pi).x = (mWaveLength * pi) / 4 - mWaveLength;
                    }
                }

                postInvalidate();
                // The wave ends only after the install finished and the level has drained to zero.
                if (app.animProgress == 0 && app.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                    animationOver = true;
                    break;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(10L);
                } catch (InterruptedException e) {
                    LogUtils.error(LauncherAppIcon.class.getSimpleName(),
                            "InstallingAnimation sleep interrupted.");
                }
                continue;
            } else if (isNewApp()) {
                if (animationOver) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }

                // Three slides done: the notice is finished.
                if (maxStep > 2) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }

                Context context = getContext();

                if (context instanceof ParallelSpaceLauncherActivity) {
                    LauncherFragment launcherFragment = ((ParallelSpaceLauncherActivity) context).launcherFragment;
                    if (launcherFragment.dragLayer.dragController.dragging) {
                        animationOver = true;
                        postInvalidate();
                        break;
                    }
                }

                if (!isCurrentPage(getAppInfo())) {
                    animationOver = true;
                    postInvalidate();
                    break;
                }

                // Counts the step for pacing against curStep; the offsets move after the redraw
                // request.
                screenStep++;

                postInvalidate();

                // Each step moves the notice 1/18 of its size left and down; from (100, -100) with
                // a 180 px bitmap, step 20 takes x below -90 and y above 90.
                int deltaX = bitmapWidth / 18;
                int deltaY = bitmapHeight / 18;

                try {
                    offsetX -= deltaX;
                    offsetY += deltaY;
                    // 如果发现已经away屏幕可视区域则停止绘制
                    // If it is found that it is outside the visible area of the screen, stop drawing
                    if (offsetX < -bitmapWidth / 2 || offsetY > bitmapHeight / 2) {
                        // Slides one and two move one extra step, hold 2 s and restart at the
                        // top-right; the third ends the notice.
                        maxStep++;
                        if (maxStep > 2) {
                            animationOver = true;
                            postInvalidate();
                            break;
                        }

                        // 缓慢移动出屏幕 - Slowly move out of screen
                        offsetX -= deltaX;
                        offsetY += deltaY;

                        postInvalidate();
                        TimeUnit.MILLISECONDS.sleep(2000L);

                        // 回到开始位置 - go back to starting position
                        offsetX = bitmapWidth / 2 + deltaX;
                        offsetY = -bitmapHeight / 2 - deltaY;
                    } else {
                        // When fewer frames were drawn than scheduled, waits at most two 10 ms
                        // naps for onDraw, leaving early if the animation was stopped; otherwise
                        // waits 20 ms.
                        if (screenStep > curStep) {
                            // Wait briefly for onDraw to catch up with the scheduled steps
                            int waitCount = 0;
                            while (screenStep > curStep) {
                                if (animationOver) {
                                    postInvalidate();
                                    break;
                                }

                                if (++waitCount > 2) {
                                    postInvalidate();
                                    break;
                                }

                                TimeUnit.MILLISECONDS.sleep(10L);
                            }
                        } else {
                            TimeUnit.MILLISECONDS.sleep(20L);
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtils.warn(LauncherAppIcon.class.getSimpleName(),
                            "NewInstallAppAnimation. sleep interrupted.");
                }
                continue;
            }
            // Neither installing nor new: nothing to animate.
            break;
        }
        // Lets startNewAnimateThread create a new worker for this icon.
        isThreadRunning = false;
    }

    /**
     * Starts a worker running the icon's run() only when none is marked running; isThreadRunning
     * is set before start() so onDraw sees it at once.
     */
    public static void startNewAnimateThread(LauncherAppIcon appIcon) {
        if (appIcon.animThread != null && appIcon.isThreadRunning) {
            LogUtils.warn(LauncherAppIcon.class.getSimpleName(), "Animate already started");
        } else {
            appIcon.animThread = new Thread(appIcon);
            appIcon.animThread.setName("new_app_animate");
            appIcon.isThreadRunning = true;
            appIcon.animThread.start();
        }
    }

    /**
     * Starts the install wave only when installing, idle and on the shown page. A queued install
     * just sets the level to the view height, fully covered, and returns with animationOver still
     * true, so a later draw tries again once the install begins.
     */
    public void startInstallingThread(long delayMilli) {
        final LauncherAppBean appInfo = getAppInfo();

        if (appInfo != null && isInstalling() && animationOver) {
            if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
                need2HardwareLayer = true;
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (appInfo.installStatus == LauncherAppBean.ApkInstallStatus.WAITING_INSTALL) {
                appInfo.animProgress = getHeight();
                return;
            }

            if (isCurrentPage(appInfo)) {
                animationOver = false;
                if (delayMilli <= 0) {
                    animationTask.run();
                } else {
                    handler.removeCallbacks(animationTask);
                    handler.postDelayed(animationTask, delayMilli);
                }
            }
        }
    }
}
