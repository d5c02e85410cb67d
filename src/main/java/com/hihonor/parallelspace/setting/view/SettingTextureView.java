/*
 * Plays a video into a TextureView through a MediaPlayer, with nearly every state change handed to
 * one single-thread executor. Public setters, surface callbacks and player callbacks each wrap
 * their work in a DispatchRunnable, TextureViewTask or TextureFlagSetter and submit it, so that
 * work runs in submission order on one background thread rather than on the caller's thread.
 * initMediaPlayer does nothing until both a data uri and a surface are set. The static wrappers
 * expose the private methods to code outside the class.
 */
package com.hihonor.parallelspace.setting.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import parallel.DispatchRunnable;
import parallel.LogUtils;
import parallel.TextureFlagSetter;
import parallel.TextureViewTask;

/**
 * 设置页播放视频的 TextureView
 */
public class SettingTextureView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final int defaultFlag = 0;
    /**
     * A single thread means tasks never overlap and always run in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Object lock = new Object();
    public MediaPlayer mediaPlayer;
    public Uri dataUri;
    public Surface surface;
    public boolean prepared = false;
    /**
     * True while the surface texture is available; written under lock.
     */
    public boolean surfaceReady = false;
    public boolean looping;
    public MediaPlayer.OnCompletionListener completionListener;

    public SettingTextureView(@NonNull Context context) {
        this(context, null);
    }

    public SettingTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, defaultFlag);
    }

    public SettingTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, defaultFlag);
        // Queued before the listener is registered, so it runs ahead of any task submitted from
        // surface callbacks.
        executor.execute(new TextureViewTask(this, 4));
        setSurfaceTextureListener(this);
    }

    public static void applyCompletionListener(SettingTextureView view,
            MediaPlayer.OnCompletionListener completionListener) {
        view.storeCompletionListener(completionListener);
    }

    public static void initMediaPlayer(SettingTextureView view, Context context) {
        view.initMediaPlayer(context);
    }

    /**
     * 初始化mediaPlayer
     */
    private void initMediaPlayer(Context context) {
        try {
            // Returns without touching the player until both a uri and a surface exist; setup has
            // to be called again later.
            if (dataUri == null || surface == null) {
                return;
            }
            // An existing player is reused rather than replaced.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(context, dataUri);
            // Fills the view while keeping the video's aspect ratio, cropping whatever overflows.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once; preparation finishes later and is reported through
            // onPrepared or onError.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            LogUtils.warn("SettingTextureView", "Unable to init media player: IOException");
            // Each failure path queues a release on the executor instead of releasing inline.
            releasePlayer();
        } catch (IllegalStateException e) {
            LogUtils.warn("SettingTextureView", "Unable to init media player: IllegalStateException");
            releasePlayer();
        } catch (Exception e) {
            LogUtils.warn("SettingTextureView", "Unable to init media player: " + e.getMessage());
            releasePlayer();
        }
    }

    private void storeCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void releasePlayer() {
        // Release is queued, so it runs only after work already submitted.
        TextureViewTask task = new TextureViewTask(this,3);
        executor.execute(task);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.info("SettingTextureView", this + "onSurfaceTextureAvailable");
        // The runnable carrying the texture is queued before the one carrying the context, so the
        // single thread handles them in that order.
        DispatchRunnable setSurfaceTextureRun = new DispatchRunnable(8,this,surfaceTexture);
        executor.execute(setSurfaceTextureRun);
        Context context = getContext();
        // When getContext returns null only the texture runnable is queued.
        if (context != null) {
            DispatchRunnable initMediaPlayerRun = new DispatchRunnable(10,this,context);
            executor.execute(initMediaPlayerRun);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        TextureViewTask task = new TextureViewTask(this,0);
        executor.execute(task);
        // Returning true lets the view release the SurfaceTexture itself once this returns; the
        // queued task runs later on the executor.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Work after preparation is queued like every other state change instead of running on the
        // callback's thread.
        TextureViewTask task = new TextureViewTask(this,1);
        executor.execute(task);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.error("SettingTextureView", "onError what = " + what + ", extra = " + extra);
        // Returning false makes MediaPlayer go on to call the completion listener.
        return false;
    }

    /**
     * Clears the play-when-prepared flag before the view is bound to a page again.
     */
    public void reset() {
        executor.execute(new TextureFlagSetter(this, false, defaultFlag));
    }

    /**
     * 设置uri
     */
    public void setVideoUri(Uri uri) {
        // Queued, so the new uri takes effect only after tasks already submitted.
        DispatchRunnable setVideoUriRun = new DispatchRunnable(7, this, uri);
        executor.execute(setVideoUriRun);
    }

    /**
     * 设置是否重复播放
     */
    public void setLooping(boolean isLooping) {
        TextureFlagSetter textureFlagSetter = new TextureFlagSetter(this, isLooping, 1);
        // Queued like the other setters, so it applies in call order relative to them.
        executor.execute(textureFlagSetter);
    }

    /**
     * 设置播放完成时的回调
     */
    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        DispatchRunnable storeCompletionListenerRun = new DispatchRunnable(9, this, completionListener);
        // Queued; a player set up before this task runs keeps the listener it was given at setup.
        executor.execute(storeCompletionListenerRun);
    }

}
