/*
 * Loads the media files of one type under a parent item when run and passes them to the callback
 * with code 0, or code 2 if cancel ran before the load finished.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.List;

public final class FileListTask extends CancelableRunnable {
    public volatile boolean running = false;

    public final ListenerAdapter callback;

    public final int dataType;

    public final FileItem parentItem;

    public FileListTask(FileSelectionItem fileSelectionItem, ListenerAdapter callback) {
        this.dataType = fileSelectionItem.position;
        this.parentItem = fileSelectionItem.fileItem;
        this.callback = callback;

        running = true;
    }

    /**
     * Cancel task.
     */
    @Override
    public final void cancel() {
        running = false;
    }

    /**
     * Task run.
     */
    @Override
    public final void run() {
        LogUtils.info("FileListGetTask", "FileListGetTask dataType" + dataType);

        // cancel does not stop this load; it only changes the code, and the results are delivered
        // in both cases.
        final List<FileItem> results = FileHelper.getMediaFiles(dataType, parentItem);

        // task cancel call
        if (!running) {
            callback.onFileListCallback(2, results);
            return;
        }
        callback.onFileListCallback(0, results);
        return;
    }
}
