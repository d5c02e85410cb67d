package parallel;

import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;

/**
 * The default branch of MediaPlaybackTask moved unchanged out of it: a lambda of the UI kit's
 * HnHieventUtil, which calls an obfuscated library member with MediaPlaybackTask's target,
 * listener and uri as Strings. Nothing in the app runs that mode; this file stays out of the build.
 */
public final class MediaPlaybackTaskLibrary {

    public final void run() {
        switch (this.mode) {
            default: {
                // Target, listener and uri are passed through as Strings.
                HnHieventUtil.b(((String)this.target), ((String)this.listener), ((String)this.uri));
            }
        }
    }
}
