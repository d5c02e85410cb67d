/*
 * Base list adapter that keeps FileItem rows and answers AbstractMultiChoiceAdapter's per-row
 * questions from them. setData installs a list and notifies the view, while check, getItem and
 * getCount treat a missing list or an out-of-range index as empty. It readies the shared
 * ThumbnailLoader on construction and can shut down the common file thread pool.
 */
package parallel;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.List;

public class FileListBaseAdapter extends AbstractMultiChoiceAdapter {

    public List<FileItem> items;

    public final ThumbnailLoader dataManager = ThumbnailLoader.getInstance();

    public int dataType;

    public int sortMode;

    public FileListBaseAdapter() {
        dataManager.ensureInitialized();
    }

    @Override
    public boolean check(int index) {
        if (items == null) {
            return false;
        }
        // Only rows whose item is a file report true; directories and indexes outside 0 to size-1
        // give false.
        if (index < items.size() && index >= 0) {
            return items.get(index).isFile;
        }
        return false;
    }

    @Override
    public View createItemView(int index, View view, ViewGroup parent) {
        return getView(index, view, parent);
    }

    public void clearData() {
        if (items != null) {
            // Clears the list object itself, which is the same list passed to setData, so the
            // caller's list is emptied too.
            items.clear();
            notifyDataSetChanged();
        }
    }

    public int getSortMode() {
        return sortMode;
    }

    public final void setData(List<FileItem> entryList) {
        // entryList must not be null, since its size is read for logging before it is stored; the
        // reference is kept without copying.
        LogUtils.info("FileListBaseAdapter", "setData " + entryList.size());
        items = entryList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final void setDataType(int type) {
        CommonUtils.logIndexed("setDataType dataType :: ", type, "FileListBaseAdapter");
        dataType = type;
    }

    public void setSortMode(int value) {
        sortMode = value;
    }

    /**
     * The pool is static, so this stops work started by every adapter, not just this one.
     */
    public final void stopAllTasks() {
        if (dataManager != null) {
            LogUtils.info("ImageLoader", "stopCalculatingThread: Stop all tasks.");
            FileThreadPools.shutdownExecutor(FileThreadPools.commonExecutor, FileThreadPools.commonLock);
            // Setting the shared reference to null after shutdown leaves no stopped executor
            // behind in FileThreadPools.commonExecutor.
            FileThreadPools.commonExecutor = null;
        }
    }
}
