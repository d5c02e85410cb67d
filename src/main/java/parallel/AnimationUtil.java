package parallel;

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

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Plays the enter, exit and guide videos on a TextureView. The players and the surface are used
 * only on the single-thread executor, so queued tasks run in the order they were submitted; the
 * status flags are written through the handler.
 */
public final class AnimationUtil implements TextureView.SurfaceTextureListener {
    public static final TimeInterpolator INTERPOLATOR =
            new CubicBezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    public static final TimeInterpolator FADE_INTERPOLATOR = INTERPOLATOR;

    public static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR =
            new LinearOutSlowInInterpolator();

    private static final String TAG = "ProcessAnimTextListener";

    private static final int FULL_SCREEN_SIZE = 700;

    private static final int FOLDER_SCREEN_SIZE = 600;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Object lock = new Object();

    public final Activity context;

    public final Handler handler;

    /**
     * Clips that fill the texture view.
     */
    public final HashSet<Uri> fullUris = new HashSet<>();

    /**
     * Clips shown as a centred square.
     */
    public final HashSet<Uri> flashUris = new HashSet<>();

    /**
     * Clips played in a loop; written under lock.
     */
    public final HashSet<Uri> loopingUris = new HashSet<>();

    /**
     * The first clip, played once the surface is available.
     */
    public Uri currentUri;

    public TextureView textureView;

    public Surface surface;

    public MediaPlayer mainPlayer;

    /**
     * The last exit clip, prepared ahead so it starts without delay.
     */
    public MediaPlayer exitPlayer;

    /**
     * True once the main player exists, false after release.
     */
    public boolean isPlayerReady = false;

    /**
     * True once a clip has started.
     */
    public boolean playing = false;

    /**
     * True while the next square clip still has to size the texture view.
     */
    public boolean isStarted = true;

    /**
     * Set to clear the surface to the background colour before the next clip is prepared.
     */
    public boolean pendingUpdate = false;

    public AnimationUtil(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Creates the main player; run on the executor.
     */
    public static void playWithListener(AnimationUtil util,
            MediaPlayer.OnCompletionListener listener) {
        util.mainPlayer = new MediaPlayer();
        util.mainPlayer.setOnCompletionListener(listener);
        util.handler.post(() -> util.isPlayerReady = true);
    }

    /**
     * Creates the main player for the exit clips on a new surface; run on the executor.
     */
    public static void prepareWithListener(AnimationUtil util,
            MediaPlayer.OnCompletionListener listener) {
        util.mainPlayer = new MediaPlayer();
        util.mainPlayer.setOnCompletionListener(listener);
        if (util.surface != null) {
            util.surface.release();
        }
        util.surface = null;
    }

    public void addUri(Uri uri) {
        fullUris.add(uri);
    }

    /**
     * The player is created on the executor, and the first clip plays once the surface exists.
     */
    public void startPlayback(TextureView view, MediaPlayer.OnCompletionListener listener) {
        if (view == null || listener == null) {
            return;
        }
        LogUtils.info(TAG, "initVideoView");
        executor.execute(new MediaCompletionTask(this, listener, 0));
        view.setSurfaceTextureListener(this);
        view.setVisibility(View.VISIBLE);
        isStarted = true;
        executor.execute(new DestroyProcessTask(this, 4));
    }

    public void switchTo(Uri uri) {
        playVideo(uri);
    }

    /**
     * Sizes the texture view for the clip on the handler's thread, then prepares the clip on the
     * executor; it starts once prepared.
     */
    public void playVideo(Uri uri) {
        handler.post(() -> {
            if (uri == null) {
                LogUtils.warn(TAG, "play path is null.");
                return;
            }
            if (textureView != null) {
                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                int oldWidth = params.width;
                int oldHeight = params.height;
                if (flashUris.contains(uri) && isStarted) {
                    int size = SpaceUtils.isFoldScreenFullscreen(context)
                            ? FULL_SCREEN_SIZE : FOLDER_SCREEN_SIZE;
                    params.width = size;
                    params.height = size;
                    isStarted = false;
                }
                if (fullUris.contains(uri)) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isStarted = true;
                }
                if (oldWidth != params.width || oldHeight != params.height) {
                    textureView.requestLayout();
                }
            }
            executor.execute(new MediaPlaybackTask(this, uri,
                    mediaPlayer -> executor.execute(new DispatchRunnable(6, this, mainPlayer))));
        });
    }

    /**
     * Releases both players on the executor.
     */
    public void stopPlayback() {
        isPlayerReady = false;
        playing = false;
        executor.execute(new DestroyProcessTask(this, 1));
    }

    public void onPlayerError() {
        stopPlayback();
    }

    /**
     * The fade that reveals the launcher has ended; the videos are no longer needed.
     */
    public void onProcessAnimTextEnd() {
        stopPlayback();
    }

    /**
     * Fills the surface once with the background colour through a throwaway EGL context; run on
     * the executor.
     */
    public void clearSurface() {
        if (surface == null || !(EGLContext.getEGL() instanceof EGL10)) {
            return;
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);
        int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
        EGLContext eglContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, configs[0], surface,
                new int[] {EGL10.EGL_NONE});
        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        GLES20.glClearColor(0.1294F, 0.1137F, 0.0863F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        egl.eglSwapBuffers(display, eglSurface);
        egl.eglDestroySurface(display, eglSurface);
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.info(TAG, "onSurfaceTextureAvailable");
        executor.execute(new DispatchRunnable(5, this, surfaceTexture));
        playVideo(currentUri);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stopPlayback();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
