/*
 * Plays a sequence of video clips from content URIs into a TextureView and runs the fade and slide
 * view animations around them. MediaPlayer and Surface work is queued on one single-thread
 * executor, so those tasks run one at a time in the order they were submitted. The prepared,
 * playing and exists flags are written only through posts to the supplied Handler. A typical path
 * starts with initVideoView, then onSurfaceTextureAvailable creates the Surface, and play posts to
 * the handler. playVideo then sizes the view and queues playVideoInternal, whose prepared callback
 * queues the start that binds the player to the Surface. releaseVideoRes, stop and destroy tear
 * the players and the Surface down through the same queue.
 */
package com.hihonor.parallelspace.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ScreenUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Registered as the surface listener of the TextureView passed to initVideoView or
 * initExitVideoView; mTextureView, set separately by setVideoTextureView, is the view whose layout
 * playVideo resizes.
 */
public class SpaceOperationAnimUtils implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ProcessAnimTextListener";

    private static final float ALPHA_ONE = 1.0f;

    private static final float ALPHA_ZERO = 0.0F;

    /**
     * Fade length in milliseconds, set on the whole AnimatorSet so it applies to every child
     * animator.
     */
    private static final int ALPHA_IN_OUT_TIME = 500;

    private static final int LAUNCHER_ENTER_ANIM_DURATION = 500;

    private static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * Side length in pixels of the square view for scale clips when ScreenUtil.isFolderFullScreen
     * is true; FOLDER_SCREEN_SIZE is used when it is false.
     */
    private static final int FULL_SCREEN_SIZE = 700;

    private static final int FOLDER_SCREEN_SIZE = 600;

    private static final TimeInterpolator SHARP = new CubicBezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * Red, green and blue parts, in the 0 to 1 range that glClearColor takes, of the opaque colour
     * clearSurface paints.
     */
    private static final float BACKGROUND_COLOR_R = 0.1294F;

    private static final float BACKGROUND_COLOR_G = 0.1137F;

    private static final float BACKGROUND_COLOR_B = 0.0863F;

    /**
     * Bits per channel requested in the EGL attribute list built by clearSurface.
     */
    private static final int SPECIFY_PIXEL_RGB_SIZE = 8;

    private static final int SPECIFY_PIXEL_ALPHA_SIZE = 8;

    private static final int EGL_VERSION = 2;

    private static final int SPECIFY_PIXEL_GREEN_SIZE = 8;

    private static final int SPECIFY_PIXEL_BLUE_SIZE = 8;

    private static final int GET_POSITION_ERROR = -1;

    /**
     * Runs every player and Surface task one after another; that order is what lets createSurface
     * finish before a start task queued after it reads mSurface.
     */
    private final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Guards mLoopVideos, which addLoopVideos may fill from a caller thread while
     * playVideoInternal reads it on the executor.
     */
    private final Object mLock = new Object();

    private final Activity mContext;

    /**
     * Thread on which the status flags are written and play requests run; it also receives
     * messages 301 and 302 from interruptExecute.
     */
    private final Handler mHandler;

    /**
     * Clips that get a fixed square view size in playVideo, at most once per arming of mDoScale.
     */
    private final Set<Uri> mScaleVideos = new HashSet<>();

    /**
     * Clips that get wrap-content width and match-parent height and re-arm mDoScale.
     */
    private final Set<Uri> mFullVideos = new HashSet<>();

    /**
     * Clips prepared with looping turned on.
     */
    private final Set<Uri> mLoopVideos = new HashSet<>();

    /**
     * Clip loaded when the surface becomes available, or right after initVideoView if a surface
     * already exists.
     */
    private Uri mVideoPathFirst;

    private Uri mVideoPathSecond;

    /**
     * Wraps the TextureView's SurfaceTexture; it is shared by both players and by clearSurface.
     */
    private Surface mSurface;

    private TextureView mTextureView;

    /**
     * Second player, prepared by initExitLastVideo and started by playExitLastVideo on the same
     * Surface.
     */
    private MediaPlayer mExitLastVideo;

    private MediaPlayer mMediaPlayer;

    /**
     * Read by onSurfaceTextureAvailable to choose between starting an already prepared player and
     * loading the first clip.
     */
    private boolean mMediaPrepared = false;

    /**
     * One-shot request, consumed by the next playVideoInternal, to paint the surface before
     * preparing.
     */
    private boolean mIfNeedClearSurface = false;

    /**
     * When true, the next scale clip resizes the view; playVideo clears it after resizing, and
     * full clips and the init methods set it again.
     */
    private boolean mDoScale = true;

    private boolean mIsMediaPlayerExist = false;

    /**
     * Set true after a successful start and false by releaseVideoRes; nothing in this class resets
     * it on completion.
     */
    private boolean mIsAnimationRunning = false;

    public SpaceOperationAnimUtils(@NonNull Activity context, @NonNull Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Prepared listener used by doPrepare; the player argument is ignored because the start goes
     * through the shared mMediaPlayer field.
     */
    private void onPrepared(MediaPlayer mp) {
        onMediaPrepared();
    }

    /**
     * The start runs only if a surface already exists; otherwise onSurfaceTextureAvailable can
     * start the player later when it sees the prepared flag.
     */
    private void onMediaPrepared() {
        updateMediaPreparedStatus(true);
        getTaskPool().execute(() -> playAfterPreparedIfSurface());
    }

    public void playAfterPrepared() {
        getTaskPool().execute(() -> playAfterPreparedInternal());
    }

    /**
     * The flags are cleared on the handler thread and the players are released on the executor,
     * and nothing orders these two against each other.
     */
    public void releaseVideoRes() {
        updateMediaExistStatus(false);
        updateMediaPreparedStatus(false);
        updateMediaPlayingStatus(false);
        getTaskPool().execute(() -> releaseVideoResInternal());
    }

    private ExecutorService getTaskPool() {
        return this.mSingleThreadExecutor;
    }

    public void playExitLastVideo() {
        getTaskPool().execute(() -> playExitLastVideoInternal());
    }

    private void updateMediaPreparedStatus(boolean isPrepared) {
        mHandler.post(() -> setMediaPreparedStatus(isPrepared));
    }

    public void interrupt() {
        getTaskPool().execute(() -> interruptExecute());
    }

    public boolean isPlaying() {
        return mIsAnimationRunning;
    }

    /**
     * Fades from transparent to opaque; the view is made visible first because animating alpha
     * alone does not show a GONE or INVISIBLE view.
     */
    public void inAlphaScale(View view) {
        if (view == null) {
            LogUtils.warn(TAG, "disappearForScale view is null");
            return;
        }
        Animator disappearAlphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", ALPHA_ZERO, ALPHA_ONE);
        disappearAlphaAnimator.setInterpolator(SHARP);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(disappearAlphaAnimator);
        animatorSet.setDuration(ALPHA_IN_OUT_TIME);
        view.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Reverse of inAlphaScale; at the end the view is set to GONE and a release of both players is
     * requested before the caller's listener sees the end.
     */
    public void outAlphaScale(View view, final Animator.AnimatorListener animatorListener) {
        if (view == null) {
            LogUtils.warn(TAG, "disappearForScale view is null");
            return;
        }
        Animator disappearAlphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", ALPHA_ONE, ALPHA_ZERO);
        disappearAlphaAnimator.setInterpolator(SHARP);
        LogUtils.info(TAG, "disappearForScale start");
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(disappearAlphaAnimator);
        animatorSet.setDuration(ALPHA_IN_OUT_TIME);
        view.setVisibility(View.VISIBLE);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.info(TAG, "onAnimationEnd");
                view.setVisibility(View.GONE);
                releaseVideoRes();
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Slides appIconView up to its laid-out position while badgeView fades out, both over 500 ms;
     * only appIconView and launcherIcon are null-checked.
     */
    public void enterForScale(final View appIconView, final View badgeView, final View launcherIcon,
        Animator.AnimatorListener animatorListener) {
        if (appIconView == null || launcherIcon == null) {
            LogUtils.warn(TAG, "enterForScale view is null");
            return;
        }
        Animator enterAlphaAnimator = ObjectAnimator.ofFloat(badgeView, "alpha", ALPHA_ONE, ALPHA_ZERO);
        enterAlphaAnimator.setInterpolator(SHARP);

        // The start offset is the dimension resource plus the status bar height. For example, 40
        // px plus a 24 px bar starts the icon 64 px below its final place.
        float offset = mContext.getResources().getDimension(R.dimen.custom_animation_translation_y)
                + ScreenUtil.calcStatusBarHeight(mContext);
        Animator translationAnimatorAll = ObjectAnimator.ofFloat(appIconView, "translationY", offset, 0);
        translationAnimatorAll.setInterpolator(LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        translationAnimatorAll.setInterpolator(LINEAR_OUT_SLOW_IN_INTERPOLATOR);

        appIconView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(enterAlphaAnimator, translationAnimatorAll);
        animatorSet.setDuration(LAUNCHER_ENTER_ANIM_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The badge is hidden only at the end, once its fade has reached zero.
                if (badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                }
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Unlike initVideoView, this neither marks the player as existing nor queues a first play; its
     * queued task drops the old Surface so that a new one is made.
     */
    public void initExitVideoView(TextureView textureView, MediaPlayer.OnCompletionListener listener) {
        if (textureView == null || listener == null) {
            return;
        }
        getTaskPool().execute(() -> initExitVideoViewInternal(listener));
        textureView.setSurfaceTextureListener(this);
        textureView.setVisibility(View.VISIBLE);
        mDoScale = true;
    }

    /**
     * Player creation is queued before playFirstVideoIfSurface, so mMediaPlayer exists by the time
     * that check runs on the executor.
     */
    public void initVideoView(TextureView textureView, MediaPlayer.OnCompletionListener listener) {
        if (textureView == null || listener == null) {
            return;
        }
        LogUtils.info(TAG, "initVideoView");
        getTaskPool().execute(() -> initVideoViewInternal(listener));
        textureView.setSurfaceTextureListener(this);
        textureView.setVisibility(View.VISIBLE);
        mDoScale = true;
        getTaskPool().execute(() -> playFirstVideoIfSurface());
    }

    /**
     * Prepares the exit player in the background without starting it; playExitLastVideo starts it
     * later.
     */
    public void initExitLastVideo(final Uri uri, final MediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            return;
        }
        getTaskPool().execute(() -> initExitLastVideoInternal(listener, uri));
    }

    public void destroy() {
        getTaskPool().execute(() -> destroyInternal());
    }

    /**
     * Surface creation is queued first, so any start queued afterwards, directly here or through
     * play, finds mSurface set.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.info(TAG, "onSurfaceTextureAvailable");
        getTaskPool().execute(() -> createSurface(surface));
        if (mMediaPrepared) {
            playAfterPrepared();
            return;
        }
        play(mVideoPathFirst);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself; the players are released
     * here, but mSurface stays set until destroy.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseVideoRes();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Always goes through the executor, so a start requested from the handler thread or from
     * inside a task runs after the tasks already queued.
     */
    private void realCallMediaStart(final MediaPlayer mediaPlayer) {
        getTaskPool().execute(() -> realCallMediaStartInternal(mediaPlayer));
    }

    /**
     * Decides whether an interrupt can end playback now or must be retried later; positions and
     * delays are in milliseconds.
     */
    private void interruptExecute() {
        int position = -1;
        if (mMediaPlayer == null) {
            mHandler.sendEmptyMessage(302);
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            position = mMediaPlayer.getCurrentPosition();
        }
        LogUtils.info(TAG, "interrupt: mediaPlayer playing position " + position);
        final int endTime = 280;

        final int leastTime = 50;
        int delayTime = endTime - position;
        // Before the 280 ms mark, or when the player is not playing, message 301 is sent after at
        // most 50 ms. Position 100 gives 280 − 100 = 180, which is capped to 50. Position −1 gives
        // 281, also capped to 50.
        if (delayTime > 0 || position == -1) {
            int delay = Math.min(delayTime, leastTime);
            LogUtils.info(TAG, "delay time is " + delay);
            mHandler.sendEmptyMessageDelayed(301, delay);
            return;
        }
        // At 280 ms or later, playback is paused, looping is turned off and the player is stopped;
        // 302 is sent in either case.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayer.setLooping(false);
            mMediaPlayer.stop();
        }
        mHandler.sendEmptyMessage(302);
    }

    public void setNeedClearSurface() {
        getTaskPool().execute(() -> setNeedClearSurfaceInternal());
    }

    /**
     * Binds the player to the current Surface just before start, so a player prepared before the
     * surface existed still renders; any failure releases everything through stop.
     */
    private void realCallMediaStartInternal(MediaPlayer mediaPlayer) {
        LogUtils.info(TAG, "call mediaPlayer.start");
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.start();
            updateMediaPreparedStatus(true);
            updateMediaPlayingStatus(true);
        } catch (IllegalStateException e) {
            LogUtils.warn(TAG, "SetSurface or start error : "
                + e.getMessage());
            stop();
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "SetSurface or start error: RuntimeException");
            stop();
        }
    }

    /**
     * Paints mSurface by creating a temporary EGL context and window surface, clearing, presenting
     * once and tearing it all down, so no EGL state outlives the call; playExitLastVideoInternal
     * detaches the main player before calling it.
     */
    private void clearSurface() {
        if (mSurface == null) {
            return;
        }
        if (!(EGLContext.getEGL() instanceof EGL10)) {
            return;
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, null);
        // Requests 8 bits per RGBA channel and an OpenGL ES 2 renderable config; EGL stops reading
        // at the first EGL_NONE, so the entries after it are ignored.
        int[] attributes = new int[]{ EGL10.EGL_RED_SIZE, SPECIFY_PIXEL_RGB_SIZE, EGL10.EGL_GREEN_SIZE,
                SPECIFY_PIXEL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, SPECIFY_PIXEL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE,
                SPECIFY_PIXEL_ALPHA_SIZE, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE,
                0, EGL10.EGL_NONE };
        // 数组长度为1
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(eglDisplay, attributes, configs, 1, numConfigs);
        EGLConfig config = configs[0];
        EGLContext context = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT,
                new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, EGL_VERSION, EGL10.EGL_NONE });

        EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, mSurface, new int[] { EGL10.EGL_NONE });
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, context);
        // rgba设置
        GLES20.glClearColor(BACKGROUND_COLOR_R, BACKGROUND_COLOR_G, BACKGROUND_COLOR_B, ALPHA_ONE);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A single swap presents the cleared frame before the window surface is destroyed.
        egl.eglSwapBuffers(eglDisplay, eglSurface);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(eglDisplay, context);
        egl.eglTerminate(eglDisplay);
    }

    /**
     * Runs on the handler thread by way of play; it adjusts mTextureView for the clip, then queues
     * the actual loading.
     */
    private void playVideo(final Uri videoPath, final MediaPlayer.OnPreparedListener listener) {
        if (videoPath == null) {
            LogUtils.warn(TAG, "play path is null.");
            return;
        }
        if (mTextureView != null) {
            ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
            int oldWidth = params.width;
            int oldHeight = params.height;
            // When isFolderFullScreen is false, the first scale clip gets 600 by 600 and clears
            // mDoScale, so later scale clips keep that size until a full clip or an init call
            // re-arms it.
            if (mScaleVideos != null && mScaleVideos.contains(videoPath)) {
                if (mDoScale) {
                    if (!ScreenUtil.isFolderFullScreen(mContext)) {
                        params.width = FOLDER_SCREEN_SIZE;
                        params.height = FOLDER_SCREEN_SIZE;
                    } else {
                        params.width = FULL_SCREEN_SIZE;
                        params.height = FULL_SCREEN_SIZE;
                    }
                    mDoScale = false;
                }
            }
            // Full clips are handled after scale clips, so a URI that is in both sets ends up
            // wrap-content by match-parent.
            if (mFullVideos != null) {
                if (mFullVideos.contains(videoPath)) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDoScale = true;
                }
            }
            // Layout is requested only when a dimension actually changed.
            if (oldWidth != params.width || oldHeight != params.height) {
                mTextureView.requestLayout();
            }
        }
        getTaskPool().execute(() -> playVideoInternal(videoPath, listener));
    }

    /**
     * Prepared-listener target; it starts the mMediaPlayer field, not the argument.
     */
    private void playMediaPlayer(final MediaPlayer mediaPlayer) {
        realCallMediaStart(mMediaPlayer);
    }

    public void setVideoPath(Uri pathFirst, Uri pathSecond) {
        mVideoPathFirst = pathFirst;
        mVideoPathSecond = pathSecond;
    }

    private void playAfterPreparedIfSurface() {
        if (mSurface != null) {
            playAfterPrepared();
        }
    }

    /**
     * Unlike addLoopVideos, the scale and full sets are not locked; playVideo reads them on the
     * handler thread.
     */
    public void addFullVideos(Uri uri) {
        mFullVideos.add(uri);
    }

    public void addLoopVideos(Uri uri) {
        synchronized (mLock) {
            mLoopVideos.add(uri);
        }
    }

    public void addScaleVideos(Uri uri) {
        mScaleVideos.add(uri);
    }

    public void setVideoTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    /**
     * Both fields are nulled so that later tasks see null and skip their work, as
     * playAfterPreparedInternal and playVideoInternal do.
     */
    private void releaseVideoResInternal() {
        LogUtils.info(TAG, "releaseVideoRes");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mExitLastVideo != null) {
            mExitLastVideo.reset();
            mExitLastVideo.release();
            mExitLastVideo = null;
        }
    }

    /**
     * When called from inside an executor task, the release runs after the current task returns.
     */
    public void stop() {
        releaseVideoRes();
    }

    /**
     * Posts to the handler because playVideo changes view layout params; the player work then goes
     * back to the executor.
     */
    public void play(final Uri videoPath) {
        mHandler.post(() -> playUri(videoPath));
    }

    private void playUri(Uri uri) {
        playVideo(uri, mp -> playMediaPlayer(mp));
    }

    /**
     * Skips when the player is gone or already playing, so a second prepared or surface event
     * cannot restart it; looping is forced off for this start.
     */
    private void playAfterPreparedInternal() {
        LogUtils.info(TAG, "playAfterPrepared");
        if (mMediaPlayer == null || mMediaPlayer.isPlaying()) {
            return;
        }
        mMediaPlayer.setLooping(false);
        realCallMediaStart(mMediaPlayer);
    }

    /**
     * The exit player is queued to start on the freshly painted Surface; a RuntimeException
     * releases everything, while other exceptions are only logged.
     */
    private void playExitLastVideoInternal() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            clearSurface();
            realCallMediaStart(mExitLastVideo);
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "playExitLastVideo RuntimeException.");
            stop();
        } catch (Exception e) {
            LogUtils.warn(TAG, "playExitLastVideo error : " + e.getMessage());
        }
    }

    /**
     * 播放视频
     *
     * @param videoPath  视频地址
     * @param listener    准备完成监听
     */
    private void playVideoInternal(Uri videoPath, final MediaPlayer.OnPreparedListener listener) {
        // A busy player is left alone, so a play request that arrives during playback is dropped.
        if (mMediaPlayer == null || mMediaPlayer.isPlaying()) {
            return;
        }
        boolean isLoopPlay = false;
        synchronized (mLock) {
            if (mLoopVideos != null) {
                isLoopPlay = mLoopVideos.contains(videoPath);
            }
        }
        try {
            LogUtils.info(TAG, "playVideo call mediaPlayer.reset");
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, videoPath);
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // The flag is consumed before clearing, so only the first play after
            // setNeedClearSurface paints the surface.
            if (mIfNeedClearSurface) {
                mIfNeedClearSurface = false;
                clearSurface();
            }
            LogUtils.info(TAG, "playVideo prepareAsync start");
            mMediaPlayer.prepareAsync();
            // Looping and the listener are set right after prepareAsync returns; the listener then
            // queues the start.
            mMediaPlayer.setLooping(isLoopPlay);
            mMediaPlayer.setOnPreparedListener(listener);
        } catch (IOException e) {
            LogUtils.warn(TAG, "Unable to init media player: IOException");
            stop();
        } catch (IllegalStateException e) {
            LogUtils.warn(TAG, "Unable to init media player: IllegalStateException");
            stop();
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "Unable to init media player: RuntimeException");
            stop();
        }
    }

    /**
     * Completion is reported to the caller's listener; any setup failure releases both players
     * through stop.
     */
    private void initExitLastVideoInternal(MediaPlayer.OnCompletionListener listener, final Uri uri) {
        mExitLastVideo = new MediaPlayer();
        mExitLastVideo.setOnCompletionListener(listener);
        try {
            mExitLastVideo.setDataSource(mContext, uri);
            mExitLastVideo.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mExitLastVideo.prepareAsync();
        } catch (IOException e1) {
            LogUtils.warn(TAG, "Unable to init media player: IOException");
            stop();
        } catch (IllegalStateException e2) {
            LogUtils.warn(TAG, "Unable to init media player: IllegalStateException");
            stop();
        } catch (RuntimeException e3) {
            LogUtils.warn(TAG, "Unable to init media player: RuntimeException");
            stop();
        }
    }

    /**
     * Nulling mSurface lets createSurface, which only builds a Surface when the field is null,
     * wrap the new view's SurfaceTexture.
     */
    private void initExitVideoViewInternal(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(listener);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }

    /**
     * checkMediaPlayerIsNull turns false once the handler has run this post.
     */
    private void initVideoViewInternal(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(listener);
        updateMediaExistStatus(true);
    }

    /**
     * Covers the case where the surface appeared before initVideoView; otherwise
     * onSurfaceTextureAvailable starts the first clip.
     */
    private void playFirstVideoIfSurface() {
        if (mSurface != null) {
            play(mVideoPathFirst);
        }
    }

    /**
     * Loads the clip without starting it and touches only an idle player; onPrepared starts it
     * later if a surface exists.
     */
    private void doPrepareInternal(final Uri videoPath) {
        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mContext, videoPath);
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
            }
        } catch (IOException e) {
            LogUtils.warn(TAG, "Unable to init media player: IOException");
            stop();
        } catch (IllegalStateException e2) {
            LogUtils.warn(TAG, "Unable to init media player: IllegalStateException");
            stop();
        } catch (RuntimeException e3) {
            LogUtils.warn(TAG, "Unable to init media player: RuntimeException");
            stop();
        }
    }

    /**
     * releaseVideoRes queues the player release behind this task, so the Surface is released first
     * and the players afterwards.
     */
    private void destroyInternal() {
        releaseVideoRes();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void doPrepare(final Uri videoPath) {
        if (videoPath == null) {
            LogUtils.warn(TAG, "play path is null.");
            return;
        }
        getTaskPool().execute(() -> doPrepareInternal(videoPath));
    }

    /**
     * True until the existence post from initVideoViewInternal has run, and again after
     * releaseVideoRes; initExitVideoView never sets it.
     */
    public boolean checkMediaPlayerIsNull() {
        return mIsMediaPlayerExist != true;
    }

    private void updateMediaExistStatus(boolean isExist) {
        mHandler.post(() -> setMediaExistStatus(isExist));
    }

    private void updateMediaPlayingStatus(boolean isPlaying) {
        mHandler.post(() -> setMediaPlayingStatus(isPlaying));
    }

    /**
     * Keeps an existing Surface, so a repeated available callback does not replace the one the
     * players are bound to.
     */
    private void createSurface(SurfaceTexture surface) {
        if (mSurface == null) {
            mSurface = new Surface(surface);
        }
    }

    private void setMediaExistStatus(boolean isExist) {
        mIsMediaPlayerExist = isExist;
    }

    private void setMediaPlayingStatus(boolean isPlaying) {
        mIsAnimationRunning = isPlaying;
    }

    private void setMediaPreparedStatus(boolean isPrepared) {
        mMediaPrepared = isPrepared;
    }

    /**
     * Runs on the executor so it lands in order between the play tasks queued before and after it.
     */
    private void setNeedClearSurfaceInternal() {
        mIfNeedClearSurface = true;
    }
}
