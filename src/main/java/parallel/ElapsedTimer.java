/*
 * Measures the span between startTime and endTime, both set directly by callers, and reports it in
 * milliseconds or in whole seconds rounded up.
 */
package parallel;

public class ElapsedTimer {
    public long startTime = 0;

    public long endTime = 0;

    public final int getElapsedMillis() {
        long millis;
        if (this.startTime == 0) {
            return 0;
        }
        // An unset end is frozen to the current time on the first read, so later reads return the
        // same span.
        if (this.endTime == 0) {
            this.endTime = System.currentTimeMillis();
            millis = this.endTime - this.startTime;
        } else {
            millis = this.endTime - this.startTime;
        }
        return (int) millis;
    }

    public final int getElapsedSeconds() {
        long seconds = 1;
        long ms = getElapsedMillis();
        // Spans of 1000 ms or less, zero included, report 1; 1500 ms gives 1 and then rounds up to
        // 2, while 2000 ms gives exactly 2.
        if (ms > 1000) {
            seconds = ms / 1000;
            // round partial seconds up
            if (ms % 1000 != 0) {
                seconds++;
            }
        }
        return (int) seconds;
    }
}
