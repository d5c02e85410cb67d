package parallel;

import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * The default case of KeyExtractor moved unchanged out of it: a lambda of the UI kit's
 * HwWidgetCompat, which calls an obfuscated library member. The app only passes kinds 0 to 4;
 * this file stays out of the build.
 */
public final class KeyExtractorLibrary {

    public final Object apply(Object item) {
        // Any other kind casts the item to Integer, so a mismatched item throws
        // ClassCastException.
        return HwWidgetCompat.b((Integer) item);
    }
}
