package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

import java.util.List;

/**
 * Fetches the files of one type and wraps them, with their total size, in a TypeListItem.
 */
public final class ListRequestTask extends CancelableRunnable {
    /**
     * Volatile so that a cancel from another thread is seen once the query returns.
     */
    public volatile boolean running = true;

    public final TypeListCallback callback;

    public final int dataType;

    public final FileItem parentItem;

    public ListRequestTask(FileSelectionItem fileSelectionItem, TypeListCallback callback) {
        this.dataType = fileSelectionItem.position;
        this.parentItem = fileSelectionItem.fileItem;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        running = false;
    }

    @Override
    public final void run() {
        LogUtils.info("TypeFileGetTask", "TypeFileGetTask dataType" + dataType);
        List<FileItem> fileItems = FileHelper.getMediaFiles(dataType, parentItem);
        TypeListItem item = new TypeListItem(0, 0, 0);
        item.files = fileItems;
        long fileSize = 0;
        if (fileItems != null) {
            for (FileItem fileItem : fileItems) {
                fileSize += fileItem.getSize();
            }
        }
        // The size is computed before the cancel check, so a cancelled result carries it too.
        item.setFileSize(fileSize);
        // Cancel does not interrupt the query. A cancelled task still reports its item with code
        // 2.
        callback.onTypeSelected(running ? 0 : 2, item);
    }
}
