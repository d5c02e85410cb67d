/*
 * Passes each string it receives to one of two IntentSanitizer methods: mode 0 selects b and any
 * other mode selects a. A value that is not a String fails the cast with ClassCastException.
 */
package parallel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class SanitizerConsumer implements Consumer {

    public final int mode;

    public SanitizerConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                IntentSanitizer.b((String) obj);
                return;
            default:
                IntentSanitizer.a((String) obj);
                return;
        }
    }
}
