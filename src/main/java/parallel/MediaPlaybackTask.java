/*
 * Runs MediaPlayer setup for an AnimationUtil on whatever thread executes it, with mode picking
 * the job. Mode 0 builds a fresh exit player with a completion listener. Mode 1 reloads the
 * existing main player with a Uri, loops when that Uri is in the looping set, and attaches a
 * prepared listener. Both modes start prepareAsync and, after logging, hand any setup failure to
 * onPlayerError; any other mode does nothing in run.
 */
package parallel;

import android.media.MediaPlayer;
import android.net.Uri;


import java.io.IOException;
import java.util.HashSet;

public final class MediaPlaybackTask implements Runnable {
    /**
     * Picks the branch in run. The three fields below are cast to the types that branch needs, so
     * they must match it.
     */
    public final int mode;
    public final Object target;
    public final Comparable uri;
    public final Object listener;

    /**
     * Modes 0 and 1 expect an AnimationUtil, a player listener and a Uri. The library lambda of the
     * other modes stands in MediaPlaybackTaskLibrary.java, out of the build.
     */
    public MediaPlaybackTask(Object target, Object listener, Comparable uri, int mode) {
        this.mode = mode;
        this.target = target;
        this.listener = listener;
        this.uri = uri;
    }

    /**
     * Fixes mode at 1, so the task reloads the main player.
     */
    public MediaPlaybackTask(AnimationUtil animationUtil, Uri uri, MediaPlayer.OnPreparedListener callback) {
        this.mode = 1;
        this.target = animationUtil;
        this.uri = uri;
        this.listener = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AnimationUtil animationUtil = (AnimationUtil)this.target;
                MediaPlayer.OnCompletionListener listener = (MediaPlayer.OnCompletionListener)this.listener;
                Uri uri = (Uri)this.uri;
                // Throws NullPointerException here if target is null, before any player is
                // created.
                animationUtil.getClass();
                // Each run makes a new player and stores it in exitPlayer in place of the
                // reference held before.
                animationUtil.exitPlayer = new MediaPlayer();
                animationUtil.exitPlayer.setOnCompletionListener(listener);
                try {
                    animationUtil.exitPlayer.setDataSource(animationUtil.context, uri);
                    animationUtil.exitPlayer.setVideoScalingMode(2);
                    // prepareAsync returns at once and preparation finishes later. The completion
                    // listener fires when playback ends.
                    animationUtil.exitPlayer.prepareAsync();
                    return;
                }
                catch(IOException e) {
                    LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: IOException");
                    animationUtil.onPlayerError();
                    return;
                }
                catch(IllegalStateException e) {
                    LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: IllegalStateException");
                    animationUtil.onPlayerError();
                    return;
                }
                catch(RuntimeException e) {
                    LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: RuntimeException");
                    animationUtil.onPlayerError();
                    return;
                }
            }
            case 1: {
                AnimationUtil animationUtil = (AnimationUtil)this.target;
                Uri uri = (Uri)this.uri;
                MediaPlayer.OnPreparedListener preparedListener = (MediaPlayer.OnPreparedListener)this.listener;
                MediaPlayer player = animationUtil.mainPlayer;
                // Does nothing when there is no main player or it is already playing, so a running
                // video is never interrupted.
                if(player != null && !player.isPlaying()) {
                    boolean looping = false;
                    // Only the set lookup runs under the lock. The result goes into a local, so
                    // the player calls below run without holding it. A null set means no looping.
                    synchronized(animationUtil.lock) {
                        HashSet loopingUris = animationUtil.loopingUris;
                        if(loopingUris != null && loopingUris.contains(uri)) {
                            looping = true;
                        }
                    }
                    try {
                        LogUtils.info("ProcessAnimTextListener", "playVideo call mediaPlayer.reset");
                        // reset returns the player to its idle state, the only state from which
                        // setDataSource may be called.
                        animationUtil.mainPlayer.reset();
                        animationUtil.mainPlayer.setDataSource(animationUtil.context, uri);
                        animationUtil.mainPlayer.setVideoScalingMode(2);
                        if(animationUtil.pendingUpdate) {
                            animationUtil.pendingUpdate = false;
                            animationUtil.clearSurface();
                        }
                        LogUtils.info("ProcessAnimTextListener", "playVideo prepareAsync start");
                        animationUtil.mainPlayer.prepareAsync();
                        animationUtil.mainPlayer.setLooping(looping);
                        animationUtil.mainPlayer.setOnPreparedListener(preparedListener);
                    }
                    catch(IOException e) {
                        LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: IOException");
                        animationUtil.onPlayerError();
                    }
                    catch(IllegalStateException e) {
                        LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: IllegalStateException");
                        animationUtil.onPlayerError();
                    }
                    catch(RuntimeException e) {
                        LogUtils.warn("ProcessAnimTextListener", "Unable to init media player: RuntimeException");
                        animationUtil.onPlayerError();
                    }
                }
                return;
            }
        }
    }
}
