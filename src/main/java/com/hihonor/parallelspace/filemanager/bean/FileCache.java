/*
 * Wraps one file-manager entry, built from a File, from a path with a display label, or from a
 * FileItem, and adds display state such as type, position, item resource and size flags. Entries
 * sort non-files before files and then by locale-aware name. Equality and hashing both use the
 * path, so entries with equal paths hash alike. The File object and the size of a path-only entry
 * are resolved lazily and cached, and reset returns most fields to defaults for reuse.
 */
package com.hihonor.parallelspace.filemanager.bean;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.filemanager.utils.CommonFileHelper;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;

import java.io.File;
import java.text.Collator;
import java.util.Locale;

/**
 * 文件缓存
 */
public final class FileCache extends BaseFileItem implements Comparable<FileCache> {
    /**
     * Created once for the default locale when the class loads, so a later locale change does not
     * alter the sort order.
     */
    private static final Collator COLLATOR = Collator.getInstance(Locale.getDefault());

    /**
     * Negative marker meaning the size has not been read yet; getSize treats any negative size
     * this way.
     */
    private static final int INIT_FILE_SIZE = -2;

    private static final int DEFAULT_FILE_TYPE = -1;

    private static final int DEFAULT_POSITION = -1;

    /**
     * IS_FILE and IS_NOT_FILE are the compareTo results when exactly one side is a regular file.
     */
    private static final int IS_FILE = 1;

    private static final int IS_NOT_FILE = -1;

    private File mFile;

    private int mItemResource;

    private int mFileType = DEFAULT_FILE_TYPE;

    private int mPosition = DEFAULT_POSITION;

    private Uri mFileUri;

    private boolean mIsDrm;

    private boolean mIsFile;

    private boolean mIsBig;

    // 是否为主用户的文件
    private boolean mIsForMainUser;

    /**
     * constructor
     *
     * @param file 文件
     */
    public FileCache(File file) {
        initByFile(file);
    }

    /**
     * constructor
     *
     * @param filePath     文件路径
     * @param displayValue 文件显示值
     */
    public FileCache(String filePath, String displayValue) {
        // A null path becomes the empty string. The entry counts as a non-file, and its size stays
        // at INIT_FILE_SIZE for getSize to fill.
        if (filePath == null) {
            mFilePath = "";
        } else {
            mFilePath = filePath;
        }
        mIsFile = false;
        mFileSize = INIT_FILE_SIZE;
        mFileName = displayValue;
    }

    public FileCache(FileItem fileItem) {
        initByFileItem(fileItem);
    }

    /**
     * Directories and missing paths get size 0 rather than the unread marker, because only regular
     * files are measured.
     */
    private void initByFile(File file) {
        mFilePath = FileUtil.getPathSafely(file);
        mIsFile = file.isFile();
        mFile = file;
        if (mIsFile) {
            mFileSize = CommonFileHelper.getSingleFileSize(file);
        } else {
            mFileSize = 0L;
        }
        mFileName = file.getName();
        mLastModified = file.lastModified();
    }

    private void initByFileItem(FileItem fileItem) {
        // A null item leaves every field at its default, giving an empty path and a non-file
        // entry.
        if (fileItem == null) {
            return;
        }
        mFilePath = fileItem.getFilePath();
        // Entries built from a FileItem always count as regular files, and only this path sets the
        // main-user flag and the URI.
        mIsFile = true;
        mFileSize = fileItem.getFileSize();
        mFileName = fileItem.getFileName();
        mLastModified = fileItem.getLastModified();
        mIsForMainUser = fileItem.isForMainUser();
        mFileUri = fileItem.getFileUri();
    }

    @Override
    public int compareTo(@NonNull FileCache another) {
        // Names are lower-cased with Locale.ROOT before collation, so case does not change the
        // order. Example: a directory "b" against a file "a" returns -1, so the directory comes
        // first regardless of name; two files "Beta" and "alpha" are compared as "beta" and
        // "alpha".
        boolean isAnotherFile = another.isFile();
        boolean isLocalModelFile = isFile();
        String fileName = getFileName() == null ? "" : getFileName().toLowerCase(Locale.ROOT);
        String anotherFileName =
                another.getFileName() == null ? "" : another.getFileName().toLowerCase(Locale.ROOT);
        if ((isAnotherFile ^ isLocalModelFile)) {
            if (isAnotherFile) {
                return IS_NOT_FILE;
            } else {
                return IS_FILE;
            }
        } else {
            int nameOffset = COLLATOR.compare(fileName, anotherFileName);
            return nameOffset;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Entries are equal when their paths match; an argument whose path is null equals only the
        // same instance.
        if (this == object) {
            return true;
        }
        if (object instanceof FileCache) {
            FileCache that = (FileCache) object;
            String path = that.getFilePath();
            if (path != null) {
                return path.equals(mFilePath);
            }
        }
        return false;
    }

    /**
     * 获取文件
     *
     * @return 文件
     */
    public File getFile() {
        // Creates and caches the File from mFilePath on the first call; it stays null while the
        // path is null or empty.
        if (mFile == null) {
            if (mFilePath != null && !mFilePath.equals("")) {
                mFile = new File(mFilePath);
            }
        }
        return mFile;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 获取文件类型
     *
     * @return 文件类型
     */
    public int getFileType() {
        return mFileType;
    }

    /**
     * 获取文件Uri
     *
     * @return 文件Uri
     */
    public Uri getFileUri() {
        return mFileUri;
    }

    /**
     * 获取 ItemResource
     *
     * @return ItemResource
     */
    public int getItemResource() {
        return mItemResource;
    }

    /**
     * 获取位置
     *
     * @return 位置
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public long getSize() {
        // Any negative size, such as INIT_FILE_SIZE, is read from mFile and cached, so later calls
        // reuse it.
        if (mFileSize < 0) {
            mFileSize = CommonFileHelper.getSingleFileSize(mFile);
        }
        return mFileSize;
    }

    @Override
    public int hashCode() {
        // Hashes the path so the result agrees with equals; it falls back to the identity hash
        // only when the path is null, as after reset.
        return getFilePath() == null ? super.hashCode() : getFilePath().hashCode();
    }

    /**
     * 判断是否是大型文件
     *
     * @return true为大型文件,false为非大型文件
     */
    public boolean isBig() {
        return mIsBig;
    }

    public boolean isDrm() {
        return mIsDrm;
    }

    /**
     * 判断是否是文件
     *
     * @return true为文件,false为非文件
     */
    public boolean isFile() {
        return mIsFile;
    }

    public boolean isForMainUser() {
        return mIsForMainUser;
    }

    /**
     * 复位
     */
    public void reset() {
        // Path and name become null rather than the empty string the constructors use, so getFile
        // returns null until a new path is set.
        mFilePath = null;
        mFileName = null;
        mFileSize = 0;
        mFile = null;
        mIsDrm = false;
        mLastModified = 0;
        mIsFile = false;
        mFileType = -1;
        mItemResource = 0;
        mPosition = -1;
        mIsBig = false;
    }

    /**
     * 设置文件类型
     *
     * @param fileType 文件类型
     */
    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    /**
     * 设置是否是大型文件
     *
     * @param isBig 是否是大型文件
     */
    public void setIsBig(boolean isBig) {
        mIsBig = isBig;
    }

    /**
     * 设置 ItemResource
     *
     * @param itemResource ItemResource
     */
    public void setItemResource(int itemResource) {
        mItemResource = itemResource;
    }

    /**
     * 设置位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        mPosition = position;
    }
}
