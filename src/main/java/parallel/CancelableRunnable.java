/*
 * A Runnable that a caller can ask to stop through cancel().
 */
package parallel;

public abstract class CancelableRunnable
implements Runnable {
    public abstract void cancel();
}
