package parallel;

import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;

import java.io.File;

/**
 * File type and icon lookups for the lists, the scans and the transfer task, handed on to
 * FileMimeTypeUtil.
 */
public final class FileIconHelper {
    /**
     * Classified by the extension of the path; a path without a known extension gives the unknown
     * type.
     */
    public static FileTypeInfo getFileTypeInfo(String path) {
        return new FileTypeInfo(FileMimeTypeUtil.getFileMimeType(path, false));
    }

    /**
     * Icon of a file: the folder icon for a directory, otherwise the icon of its type.
     */
    public static int getFileIcon(File file) {
        return FileMimeTypeUtil.getIconByFile(file);
    }
}
