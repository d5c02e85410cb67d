package com.hihonor.parallelspace.filemanager.mimetype;

/**
 * The is* checks test only fileSortType. Extension, fileType and grid resource IDs play no part in
 * them.
 */
public class MimeType {
    /**
     * Local movie file sort
     */
    public static final int SORT_MOVIE = 4;
    /**
     * Local music file sort
     */
    public static final int SORT_MUSIC = 5;
    /**
     * Local photo file sort
     */
    public static final int SORT_PHOTO = 6;
    /**
     * Local app type file sort
     */
    public static final int SORT_PKG = 7;
    /**
     * Local text file sort
     */
    public static final int SORT_TXT = 2;
    /**
     * Local compress file sort
     */
    public static final int SORT_ZIP = 8;
    /**
     * Local unknown type file sort
     */
    public static final int SORT_UNKNOWN = 9;
    /**
     * Local invalid type file sort
     */
    public static final int SORT_INVALID = 10;
    private final String mimeType;
    private final int fileSortType;
    private final int resID;
    /**
     * Not final because not every constructor sets these. With no setters they stay fixed after
     * construction.
     */
    private String extension;
    /**
     * File type
     */
    private int fileType;
    private int gridResID;
    private int localGridResID;

    /**
     * MimeType
     *
     * @param sort
     * @param resID
     * @param mimeType
     */
    public MimeType(int sort, int resID, String mimeType) {
        // This constructor leaves extension null and fileType, gridResID and localGridResID at 0.
        fileSortType = sort;
        this.resID = resID;
        this.mimeType = mimeType;
    }

    /**
     * MimeType
     *
     * @param fileSortType
     * @param fileType
     * @param resID
     * @param gridResID
     * @param localGridResID
     * @param mimeType
     */
    public MimeType(int fileSortType, int fileType, int resID, int gridResID, int localGridResID, String mimeType) {
        // Delegates with a null extension, so getExtension returns null for these objects.
        this(null, fileSortType, fileType, resID, gridResID, localGridResID, mimeType);
    }

    /**
     * MimeType
     *
     * @param extension
     * @param fileSortType
     * @param fileType
     * @param resID
     * @param gridResID
     * @param localGridResID
     * @param mimeType
     */
    public MimeType(String extension,
                    int fileSortType,
                    int fileType,
                    int resID,
                    int gridResID,
                    int localGridResID,
                    String mimeType) {
        this.extension = extension;
        this.fileSortType = fileSortType;
        this.fileType = fileType;
        this.resID = resID;
        this.gridResID = gridResID;
        this.localGridResID = localGridResID;
        this.mimeType = mimeType;
    }

    /**
     * getExtension
     *
     * @return String
     */
    public String getExtension() {
        return extension;
    }

    /**
     * getFileSortType
     *
     * @return int
     */
    public int getFileSortType() {
        return fileSortType;
    }

    /**
     * getFileType
     *
     * @return int
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * getGridResID
     *
     * @return int
     */
    public int getGridResID() {
        return gridResID;
    }

    /**
     * getLocalGridResID
     *
     * @return int
     */
    public int getLocalGridResID() {
        return localGridResID;
    }

    /**
     * getMimeType
     *
     * @return String
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * getResID
     *
     * @return int
     */
    public int getResID() {
        return resID;
    }

    /**
     * isAudio
     *
     * @return boolean
     */
    public boolean isAudio() {
        return fileSortType == SORT_MUSIC;
    }

    /**
     * isAudioOrVideo
     *
     * @return boolean
     */
    public boolean isAudioOrVideo() {
        return (fileSortType == SORT_MUSIC) || (fileSortType == SORT_MOVIE);
    }

    /**
     * isCompress
     *
     * @return boolean
     */
    public boolean isCompress() {
        // SORT_PKG counts as compressed alongside SORT_ZIP.
        return (fileSortType == SORT_ZIP) || (fileSortType == SORT_PKG);
    }

    /**
     * isDoc
     *
     * @return boolean
     */
    public boolean isDoc() {
        return fileSortType == SORT_TXT;
    }

    /**
     * isImage
     *
     * @return boolean
     */
    public boolean isImage() {
        return fileSortType == SORT_PHOTO;
    }

    /**
     * isMedia
     *
     * @return boolean
     */
    public boolean isMedia() {
        // Unlike isAudioOrVideo, this also includes SORT_PHOTO.
        return (fileSortType == SORT_MUSIC)
            || (fileSortType == SORT_MOVIE)
            || (fileSortType == SORT_PHOTO);
    }

    /**
     * isUnknown
     *
     * @return boolean
     */
    public boolean isUnknown() {
        // SORT_INVALID is a separate value, so invalid types are not reported as unknown.
        return fileSortType == SORT_UNKNOWN;
    }

    /**
     * isVideo
     *
     * @return boolean
     */
    public boolean isVideo() {
        return fileSortType == SORT_MOVIE;
    }
}
