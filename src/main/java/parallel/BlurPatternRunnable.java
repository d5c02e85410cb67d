/*
 * Runnable that forwards a stored flag to one of three static calls on HnBlurBasePattern, chosen
 * by a mode number fixed at construction. The pattern and the flag are captured up front, so the
 * call can run later on whatever thread executes this runnable.
 */
package parallel;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public final class BlurPatternRunnable implements Runnable {
    public final int mode;
    public final HnBlurBasePattern pattern;
    public final boolean enabled;

    public BlurPatternRunnable(HnBlurBasePattern pattern, boolean enabled, int mode) {
        this.mode = mode;
        this.pattern = pattern;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        boolean z = this.enabled;
        HnBlurBasePattern hnBlurBasePattern = this.pattern;
        // Modes 0 and 1 each pick their own call; every other value, including negative ones,
        // falls through to the third call.
        switch (this.mode) {
            case 0:
                HnBlurBasePattern.d(hnBlurBasePattern, z);
                return;
            case 1:
                HnBlurBasePattern.c(hnBlurBasePattern, z);
                return;
            default:
                HnBlurBasePattern.a(hnBlurBasePattern, z);
                return;
        }
    }
}
