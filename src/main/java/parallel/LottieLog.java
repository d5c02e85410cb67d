/*
 * Sends Lottie warnings to the Android log under the tag LOTTIE, each distinct message text only
 * once, remembering sent texts in the shared set LoggedMessages.messages.
 */
package parallel;

import android.util.Log;

import java.util.HashSet;

public final class LottieLog {
    public static final LoggedMessages messageCache = new LoggedMessages();

    public static void ensureInitialized() {
        messageCache.getClass();
    }

    public static void warnOnce(String str) {
        messageCache.getClass();
        HashSet hashSet = LoggedMessages.messages;
        if (hashSet.contains(str)) {
            return;
        }
        Log.w("LOTTIE", str, null);
        hashSet.add(str);
    }

    /**
     * Shares that set with warnOnce, so a text already logged by either method is suppressed in
     * both, whatever throwable is passed.
     */
    public static void warnOnceWithThrowable(String str, Throwable throwable) {
        messageCache.getClass();
        HashSet hashSet = LoggedMessages.messages;
        if (hashSet.contains(str)) {
            return;
        }
        Log.w("LOTTIE", str, throwable);
        hashSet.add(str);
    }
}
