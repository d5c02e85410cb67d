package parallel;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Case 0 of DispatchRunnable moved unchanged out of it: androidx ResourcesCompat.FontCallback's
 * lambda, which calls an obfuscated library member and reads DispatchRunnable's target and
 * argument. Nothing in the app posts type 0; this file stays out of the build.
 */
public final class DispatchRunnableLibrary {

    public final void runFontCallback() {
        ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) target, (Typeface) argument);
        return;
    }
}
