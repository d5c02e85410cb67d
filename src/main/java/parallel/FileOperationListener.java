/*
 * Callback contract for a file operation: progress by processed size, a result per item,
 * cancellation, and return to the main view.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

/**
 * 文件操作监听接口
 */
public interface FileOperationListener {
    public void onBackToMain();

    public void onItemResult(int result, FileItem item);

    public void onCancel();

    public void onProgress(long processedSize);
}
