/*
 * Pager adapter that shows an illustration video per page in the inherited videoView, which must
 * be a SettingTextureView. bindPage resizes and resets that view, points it at a raw video
 * resource picked from the page config, stores it under the page index, and queues a
 * TextureFlagSetter only for the current page. setIllustrationSize re-applies a square size to the
 * views already stored.
 */
package parallel;

import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;
import com.hihonor.parallelspace.setting.view.SettingTextureView;

public final class TracelessVideoAdapter extends TracelessPagerAdapter {
    public MediaPlayer.OnCompletionListener completionListener;

    /**
     * Width and height in pixels given to the texture view; zero or less keeps the view's own
     * layout size.
     */
    public int illustrationSize;

    private void updateIllustrationSize(@NonNull SettingTextureView textureView) {
        if (illustrationSize <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = illustrationSize;
        lp.height = illustrationSize;
        textureView.setLayoutParams(lp);
        textureView.requestLayout();
    }

    public TracelessVideoAdapter(TracelessSettingActivity tracelessSettingActivity, PageConfig config) {
        super(tracelessSettingActivity, config);
    }

    @Override
    public final void bindPage(int pageInt) {
        // Any other kind of view leaves the page unbound and unstored.
        if (!(videoView instanceof SettingTextureView)) {
            return;
        }
        SettingTextureView textureView = (SettingTextureView) videoView;
        updateIllustrationSize(textureView);
        textureView.reset();
        // Default video, used when the page config has no video for this page index.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(R.raw.exit_gear_disappears))
                .build();
        if (config.videoRes != null
                && pageInt >= 0
                && pageInt < config.videoRes.length) {
            final int videoResId = config.videoRes[pageInt];
            uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(videoResId))
                    .build();
        }

        textureView.setVideoUri(uri);
        textureView.setCompletionListener(completionListener);
        views.put(pageInt, textureView);

        // Only the page currently shown gets a TextureFlagSetter queued on the view's executor.
        if (pageInt == currentPosition) {
            textureView.executor.execute(new TextureFlagSetter(textureView, true, 0));
        }
    }

    public final SettingTextureView getTextureView(int position) {
        final Object object = views.get(position);
        // Positions never bound, or holding another type, give null.
        return object instanceof SettingTextureView ? (SettingTextureView) object : null;
    }

    public final void setIllustrationSize(int illustrationSize) {
        this.illustrationSize = illustrationSize;
        final int count = getCount();
        // Views bound later pick up the size in bindPage, so only the views already stored need
        // updating here.
        for (int i = 0; i < count; i++) {
            final SettingTextureView textureView = getTextureView(i);
            if (textureView != null) {
                updateIllustrationSize(textureView);
            }
        }
    }
}
