package parallel;

/**
 * Base of the file and app items: name, path, size and last-modified time, as
 * filemanager.bean.BaseFileItem holds them, under the names the items read.
 */
public class FileItemBase {
    public String name;

    public String path;

    public long size;

    public String sizeText;

    public long lastModified;

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
