package parallel;

import android.media.MediaPlayer;
import android.net.Uri;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;

public final class SettingsCompletionListener implements MediaPlayer.OnCompletionListener {
    
    public final ParallelSpaceSettingsActivity activity;

    public final Uri uri;

    public SettingsCompletionListener(ParallelSpaceSettingsActivity parallelSpaceSettingsActivity, Uri uri) {
        this.activity = parallelSpaceSettingsActivity;
        this.uri = uri;
    }

    /**
     * If a finish is pending, completion reports the destroy result 0. Otherwise the destroy
     * animator, if there is one, plays the uri again. Without one, nothing happens.
     */
    @Override 
    public final void onCompletion(MediaPlayer mediaPlayer) {
        ParallelSpaceSettingsActivity parallelSpaceSettingsActivity = this.activity;
        if (!parallelSpaceSettingsActivity.mShouldFinishSettings) {
            if (parallelSpaceSettingsActivity.mDestroyAnimator != null) {
                parallelSpaceSettingsActivity.mDestroyAnimator.playVideo(this.uri);
                return;
            }
            return;
        }
        parallelSpaceSettingsActivity.showDestroyResult(0);
    }
}
