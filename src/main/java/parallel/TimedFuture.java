/*
 * Pairs a pending document-data result with the elapsed-realtime reading taken at wrapping, so its
 * age can be measured.
 */
package parallel;

import android.os.SystemClock;

import java.util.concurrent.Future;

public final class TimedFuture {

    public final Future<DocumentDataWrapper> future;

    public final long startTime;

    public TimedFuture(Future<DocumentDataWrapper> f) {
        future = f;
        startTime = SystemClock.elapsedRealtime();
    }
}
