/*
 * Runs one MediaPlayer or surface action on a SettingTextureView, chosen by mode: 0 releases, 1
 * starts after preparation, 2 resumes, 3 pauses, 4 creates a player, and any other value replays
 * from the start. All state lives on the view. Its surfaceReady flag is read and written here only
 * inside synchronized(view.lock), so other threads can share it.
 */
package parallel;

import android.media.MediaPlayer;
import android.view.Surface;

import com.hihonor.parallelspace.setting.view.SettingTextureView;

/**
 * Runs one of the playback actions of a {@link SettingTextureView}, selected by mode.
 */
public final class TextureViewTask implements Runnable {
    public final int mode;

    public final SettingTextureView view;

    public TextureViewTask(SettingTextureView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (view.mediaPlayer != null) {
                    // The player is reset before release, and both fields are nulled so later
                    // modes see no player or surface.
                    view.mediaPlayer.reset();
                    view.mediaPlayer.release();
                    view.mediaPlayer = null;
                }
                if (view.surface != null) {
                    view.surface.release();
                    view.surface = null;
                }
                synchronized (view.lock) {
                    // Cleared under the lock, so that mode 3 and the default mode skip the player
                    // afterwards.
                    view.surfaceReady = false;
                }
                break;
            case 1:
                // Starts only once prepared is true. Looping is applied on every start, so the
                // current looping value takes effect.
                if (view.mediaPlayer != null && view.prepared) {
                    LogUtils.info("SettingTextureView", view + "onPrepared to Start");
                    view.mediaPlayer.setLooping(view.looping);
                    view.mediaPlayer.start();
                }
                break;
            case 2:
                if (view.mediaPlayer == null) {
                    LogUtils.error("SettingTextureView", "Cannot restore because mediaPlayer is null.");
                    return;
                }
                // Mode 2 starts without checking surfaceReady, unlike mode 3 and the default mode.
                view.mediaPlayer.start();
                return;
            case 3:
                if (view.mediaPlayer != null) {
                    boolean isRelease;
                    synchronized (view.lock) {
                        isRelease = view.surfaceReady;
                    }
                    // Pauses only when the surface is ready and the player is actually playing.
                    if (!isRelease || !view.mediaPlayer.isPlaying()) {
                        return;
                    }
                    view.mediaPlayer.pause();
                    return;
                }
                break;
            case 4:
                view.mediaPlayer = new MediaPlayer();
                break;
            default:
                if (view.mediaPlayer != null) {
                    boolean isRelease;
                    synchronized (view.lock) {
                        isRelease = view.surfaceReady;
                    }
                    if (!isRelease) {
                        return;
                    }
                    if (view.mediaPlayer.isPlaying()) {
                        view.mediaPlayer.pause();
                    }
                    // Any playing audio is paused, the position is moved to 0 and playback starts
                    // again, so the video replays from the first frame.
                    view.mediaPlayer.seekTo(0);
                    view.mediaPlayer.setLooping(view.looping);
                    view.mediaPlayer.start();
                }
        }
    }
}
