package parallel;

import android.content.Context;

/**
 * Process-wide flag telling whether a verification started by the space is still in progress.
 */
public final class VerifyState {
    public static volatile VerifyState instance;

    /**
     * Set while a verification is running; the settings screens clear it when a result arrives.
     */
    public volatile boolean isVerifying = false;

    public static VerifyState getInstance(Context context) {
        if (instance == null) {
            synchronized (VerifyState.class) {
                if (instance == null) {
                    instance = new VerifyState();
                }
            }
        }
        return instance;
    }
}
