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
     * copy finished callback, once per task.
     *
     * @param result result code, 0 for success
     * @param count copy success count
     */
    void onFinished(int result, int count);

    /**
     * app cancel callback.
     */
    void onCancel();

    /**
     * copy progress callback, once per file.
     *
     * @param state result code of this file
     * @param count copy success count so far
     * @param file uri address
     * @param totalBytes bytes of this file
     */
    void onProgress(int state, int count, Uri file, long totalBytes);
}
