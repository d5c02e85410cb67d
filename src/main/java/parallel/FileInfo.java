package parallel;

import java.util.List;

/**
 * A class containing the file's path, type and label
 */
public final class FileInfo {
    /**
     * Plain mutable holder with no checks; fields stay null or zero until assigned.
     */
    public String path;

    public List<String> names;

    public int type;

    public String label;
}
