/*
 * Wraps a PorterDuffColorFilter in its own type, built from the same color and mode with no added
 * behavior.
 */
package parallel;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class TintColorFilter extends PorterDuffColorFilter {
    public TintColorFilter(int color, PorterDuff.Mode mode) {
        super(color, mode);
    }
}
