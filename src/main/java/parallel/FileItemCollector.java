/*
 * Every item built by one collector gets the same type value, taken from position, and items are
 * appended in the order the paths arrive.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Turns each path it receives into a file FileItem appended to the shared list.
 */
public final class FileItemCollector implements Consumer<String> {
    public final int position;
    /**
     * The list belongs to the caller; this class only appends to it.
     */
    public final List<FileItem> items;

    public FileItemCollector(int position, List<FileItem> list) {
        this.position = position;
        this.items = list;
    }

    @Override
    public final void accept(String path) {
        File file = new File(path);
        FileItem.Builder builder = new FileItem.Builder();
        builder.type = position;
        builder.path = path;
        builder.isFile = true;
        builder.file = file;
        // A path that does not exist gets a last-modified time of 0, which is what
        // File.lastModified returns for a missing file.
        builder.setLastModified(file.lastModified());
        FileItem item = new FileItem(builder);
        items.add(item);
    }
}
