/*
 * Mutable record pairing a FileItem with its list position and whether it is selected.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

public final class FileSelectionItem {

    public int position;

    public boolean selected;

    public FileItem fileItem;

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }
}
