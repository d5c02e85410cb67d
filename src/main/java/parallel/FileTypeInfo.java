package parallel;

import com.hihonor.parallelspace.filemanager.mimetype.MimeType;

/**
 * What the lists and the transfer task read of a file's MimeType: its sort type (MimeType.SORT_*,
 * for example 6 photo, 4 video, 5 music, 2 document), its mime type and its icon.
 */
public final class FileTypeInfo {
    public final int type;

    public final String mimeType;

    public final int iconRes;

    public FileTypeInfo(MimeType mime) {
        this.type = mime.getFileSortType();
        this.mimeType = mime.getMimeType();
        this.iconRes = mime.getResID();
    }
}
