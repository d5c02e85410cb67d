/*
 * Holds image loading settings: a base path normalised to end with a slash, a caller-supplied
 * entry map, and the application context when the callback is a View.
 */
package parallel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Map;

public final class ImageCacheConfig {

    public static final Object LOCK = new Object();

    public final Map<String, ImageEntry> cache;

    public final String basePath;

    @Nullable
    public final Context appContext;

    public ImageCacheConfig(Drawable.Callback context, String res, Map<String, ImageEntry> pRawList) {
        // For example "img" becomes "img/"; a null or empty path stays unchanged.
        if (!TextUtils.isEmpty(res) && (res.charAt(res.length() - 1) != '/')) {
            res += '/';
        }
        this.basePath = res;
        this.cache = pRawList;
        if (context instanceof View) {
            this.appContext = ((View) context).getContext().getApplicationContext();
        } else {
            this.appContext = null;
        }
    }

}
