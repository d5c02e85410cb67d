package parallel;

import android.net.Uri;

/**
 * transfer listener.
 */
public interface TransferListener {

    /**
     * app copy start callback.
     *
     * @param task app copy task
     */
    void onStart(CancelableRunnable task);

    /**
     * app copy progress callback.
     *
     * @param total total count
     * @param progress current progress
     */
    void onProgress(int total, int progress);

    /**
     * app cancel callback.
     */
    void onCancel();

    /**
     * app copy finished callback.
     *
     * @param state app copy status
     * @param count copy success count
     * @param file uri address
     * @param totalBytes total bytes
     */
    void onFinished(int state, int count, Uri file, long totalBytes);
}
