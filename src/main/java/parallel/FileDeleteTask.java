/*
 * Deletes a list of content URIs through the ContentResolver in order. It reports each successful
 * delete, and then completion, to a TransferListener when one is set.
 */
package parallel;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class FileDeleteTask extends CancelableRunnable {
    public final Context context;
    public final boolean cancelled;
    public final List<Uri> fileUris;
    public final TransferListener listener;

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }

        // Counts only deletes that removed at least one row, so onProgress reports the running
        // number of successes.
        int length = 0;
        for (Uri uri : fileUris) {
            int affectedRows = 0;
            try {
                // A thrown exception is logged and counts as zero rows, so the remaining URIs are
                // still processed. Example: with three URIs where the second throws, onProgress
                // receives 1 and then 2.
                affectedRows = context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                LogUtils.error("FileListGetTask", "delete file exception : " + e.getMessage());
            }
            if ((listener != null) && (affectedRows > 0)) {
                listener.onProgress(0, ++length, null, 0L);
            }
        }

        if (listener != null) {
            // onFinished fires once after the loop, whatever the number of successes.
            listener.onFinished(0, 0);
        }
    }

    @Override
    public final void cancel() {
        // no-op
    }

    public FileDeleteTask(Context context, List fileUris) {
        this.context = context;
        this.cancelled = false;
        this.fileUris = fileUris;
        this.listener = null;
    }
}
