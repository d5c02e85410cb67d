/*
 * Holds an asset manager, string, image and font caches, and a font file extension that defaults
 * to .ttf. The asset manager comes from the callback only when the callback is a View; otherwise a
 * one-time warning is logged and assets stays null.
 */
package parallel;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;

public final class AnimatedDrawable {
    public final AssetManager assets;
    public final ObjectPair<String> stringCache = new ObjectPair<>();
    public final HashMap imageCache = new HashMap<>();
    public final HashMap fontCache = new HashMap<>();
    public String fontExtension = ".ttf";

    public AnimatedDrawable(final Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            LottieLog.warnOnce("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }

    public void setDelegate(@Nullable PlaceholderStub placeholderStub) {
    }
}
