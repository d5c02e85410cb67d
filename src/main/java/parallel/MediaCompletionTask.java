/*
 * Hands a MediaPlayer completion listener to AnimationUtil together with the owner. Mode 0 calls
 * playWithListener; any other mode calls prepareWithListener.
 */
package parallel;

import android.media.MediaPlayer;

public final class MediaCompletionTask implements Runnable {
    public final MediaPlayer.OnCompletionListener completionListener;
    public final int mode;
    public final AnimationUtil owner;

    public MediaCompletionTask(AnimationUtil owner, MediaPlayer.OnCompletionListener completionListener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.completionListener = completionListener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AnimationUtil.playWithListener(owner, completionListener);
                return;
            default:
                AnimationUtil.prepareWithListener(owner, completionListener);
        }
    }
}
