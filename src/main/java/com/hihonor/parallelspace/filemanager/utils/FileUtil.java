/*
 * Gathers file information for a file manager: it parses extensions, decides which paths may be
 * moved, hashes files, works out destination folders and lists media. getMediaFiles dispatches on
 * a numeric media type: types below 100 read the MediaStore through URIs from getUriByFileCategory
 * and turn cursor rows into FileItem objects, while 100-series types walk the Constants.STORAGE
 * roots. The walk goes through readFiles, which fills a map from parent directory to a
 * newest-first path list, and those paths are turned into FileItem objects in parallel pages of
 * MAX_SEND. Directories with many entries are split across the static pool sFinalThreadPool, which
 * dealBeforeThread creates when needed and dealAfterThread shuts down after each batch.
 */
package com.hihonor.parallelspace.filemanager.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.parallelspace.common.Constants;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;
import com.hihonor.parallelspace.filemanager.mimetype.MimeType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import parallel.FileKeyExtractor;

public class FileUtil {

    /**
     * Returned by compareLastModifiedDesc when the first file is newer, so Arrays.sort places
     * newer files before older ones.
     */
    private static final int GREATER_THAN = -1;

    /**
     * Returned by compareLastModifiedDesc when the first file is older, pushing it after the newer
     * one.
     */
    private static final int LESS_THAN = 1;

    private static final int EQUAL = 0;

    /**
     * Characters rejected by isFileNameIllegal; once the escaped backslash is read, the set is
     * backslash, slash, colon, asterisk, question mark, angle brackets and pipe.
     */
    private static final String ILLEGAL_CHARS = "\\/:*?<>|";

    /**
     * Initial capacity for the result lists and vectors built below.
     */
    private static final int STATEMENT_SIZE = 64;

    private static final String LAST_INDEX_STR = ".";

    /**
     * First index getRenameFile tries, so the first candidate for "a.txt" is "a(1).txt".
     */
    private static final int DEFAULT_START_OFFSET = 1;

    private static final String TAG = "FileHelper";

    private static final String SHA_256 = "SHA-256";

    /**
     * Read buffer size in bytes for getFileHash, so hashing holds at most this much file data at a
     * time.
     */
    private static final int LENGTH = 1024;

    /**
     * Masks a signed byte to 0..255 before hex conversion; for example byte -85 & 0xFF is 171,
     * which prints as "ab".
     */
    private static final int MASK = 0xFF;

    private static final String DOT_STRING = ".";

    private static final int INDEX_NOT_FOUND = -1;

    private static final String EXTERNAL = "external";

    /**
     * Model fragment for which getExtension reports every extension as empty.
     */
    private static final String OLD_PHONE_CUSTOM_U9500 = "U9500";

    /**
     * Model fragment that, together with OLD_PHONE_CUSTOM_QCP, makes getExtension return an empty
     * string.
     */
    private static final String OLD_PHONE_CUSTOM_U9200 = "U9200";

    /**
     * Model fragment that, together with OLD_PHONE_CUSTOM_ASF, makes getExtension return an empty
     * string; it is matched against the upper-cased model.
     */
    private static final String OLD_PHONE_CUSTOM_U9202 = "U9202";

    private static final String OLD_PHONE_CUSTOM_QCP = "qcp";

    private static final String OLD_PHONE_CUSTOM_ASF = "asf";

    private static final float DIFFERENCE_COMPENSATION = 0.5f;

    /**
     * Path fragment exempted from the hidden-component rule in isSystemFile.
     */
    private static final String COLLECT_CENTER_PATH = "/Download/.com.hihonor.collectcenter";

    /**
     * Hidden names that start with "." followed by this value are still accepted by isValidDir and
     * isValidFile.
     */
    private static final String COLLECT_CENTER_PACKAGE_NAME = "com.hihonor.collectcenter";

    /**
     * Page size for turning paths into FileItem objects; 1,200 paths give three pages of 500, 500
     * and 200.
     */
    private static final Integer MAX_SEND = 500;

    /**
     * Prefixes below mark a path as a system file in isSystemFile; DATA_PATH1 has no leading
     * slash, so it matches relative paths starting with "data".
     */
    private static final String DATA_PATH = "/data";

    private static final String DATA_PATH1 = "data";

    private static final String DATA_PATH2 = "/product";

    private static final String DATA_PATH3 = "/hw_product";

    private static final String DATA_PATH4 = "/Android";

    /**
     * Any path containing "/." has a hidden component and is treated as a system file, unless it
     * contains COLLECT_CENTER_PATH.
     */
    private static final String DATA_PATH5 = "/.";

    private static final String SYSTEM_PATH = "/system";

    /**
     * Number of slices multiThreadRead cuts a directory listing into, and the starting count of
     * its latch.
     */
    private static final int DEFAULT_FILE_READ_THREAD_NUM = 10;

    /**
     * Number of threads in the pool created by dealBeforeThread.
     */
    private static final int DEFAULT_POOL_SIZE = 20;

    /**
     * Entry count at which directory reads switch to threads; readFiles needs more than 2,500
     * entries, while readFilesNotRecursive switches at exactly 2,500.
     */
    private static final int MULTI_THREAD_SWITCH_THRESHOLD = 2500;

    /**
     * Shared worker pool, created lazily and shut down after each multi-threaded read; volatile so
     * a replacement pool is seen by other threads.
     */
    private static volatile ThreadPoolExecutor sFinalThreadPool;

    private FileUtil() {
    }

    /**
     * get extension of a file
     *
     * @param file file
     * @return extension of file according to its name
     */
    public static String getExtension(File file) {
        // A null file yields an empty extension instead of an exception.
        if (file == null) {
            LogUtils.error(TAG, "getExtension: The file is illegal argument.");
            return "";
        }
        return getExtension(file.getName());
    }

    /**
     * get extension of a file name
     *
     * @param name path
     * @return extension of file according to path
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            LogUtils.error(TAG, "getExtension: The file name is illegal argument.");
            return "";
        }
        // Only the text after the last dot counts, so "archive.tar.gz" gives "gz".
        int lastIndex = name.lastIndexOf(DOT_STRING);
        // not find or first character is DOT_STRING
        if (lastIndex <= 0) {
            return "";
        }
        // Lower-casing with Locale.ROOT keeps the result the same under any device locale;
        // "photo.JPG" gives "jpg".
        String extension = name.substring(lastIndex + 1).toLowerCase(Locale.ROOT);
        // Model checks run after the extension is parsed, so on matching models a valid extension
        // is still replaced by an empty string.
        if (Build.MODEL.contains(OLD_PHONE_CUSTOM_U9500)) {
            return "";
        } else {
            if (Build.MODEL.contains(OLD_PHONE_CUSTOM_U9200) && extension.equals(OLD_PHONE_CUSTOM_QCP)) {
                return "";
            } else {
                // Matches when the upper-cased model contains "U9202".
                if (Build.MODEL.toUpperCase(Locale.ROOT).contains(OLD_PHONE_CUSTOM_U9202)
                    && OLD_PHONE_CUSTOM_ASF.equals(extension)) {
                    return "";
                } else {
                    return extension;
                }
            }
        }
    }

    /**
     * check whether the file may be moved
     *
     * @param filepath file path
     * @param canMoveSecureSpace whether the path must be inside the owner or private storage directory
     * @return true if the file may be moved
     */
    public static boolean canMoveFile(String filepath, boolean canMoveSecureSpace) {
        // Checks run in this order: null path, system path, unset external storage root, then the
        // optional prefix check.
        if (filepath == null) {
            return false;
        }
        if (isSystemFile(filepath)) {
            return false;
        }
        if (Constants.EXTERNAL_STORAGE_PATH == null) {
            return false;
        }
        // When the caller does not require a secure-space location, any non-system path is
        // accepted at this point.
        if (!canMoveSecureSpace) {
            return true;
        }
        // The path must sit under either the user space root or the external storage root;
        // anything else is refused and logged.
        if (!filepath.startsWith(Constants.USER_SPACE_PATH)
            && !filepath.startsWith(Constants.EXTERNAL_STORAGE_PATH)) {
            LogUtils.error(TAG, "canMoveFile: Get invalid filepath.");
            return false;
        }
        return true;
    }

    /**
     * get file path found by uri
     *
     * @param fileUri used for find file path
     * @return fd of file found by uri
     */
    public static FileDescriptor getFileDescriptorByUri(Uri fileUri) {
        if (fileUri == null) {
            return null;
        }
        FileDescriptor fd = null;
        try {
            Context appContext = GlobalContext.getThemedAppContext();
            if (appContext == null) {
                return null;
            }
            // Opens the content URI read-only through the themed app context.
            ParcelFileDescriptor fileDescriptor = appContext.getContentResolver().openFileDescriptor(fileUri, "r");
            if (fileDescriptor != null) {
                // Os.dup gives an independent descriptor, so closing the ParcelFileDescriptor just
                // below leaves the returned one open; the caller owns it and must close it.
                fd = Os.dup(fileDescriptor.getFileDescriptor());
                LogUtils.info(TAG, "fd is " + fd);
                fileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "get main user media data list fail, reason:" + e.getMessage());
        } catch (IOException e) {
            LogUtils.error(TAG, "getFileDescriptorByUri IOException happened");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "getFileDescriptorByUri IllegalStateException happened");
        } catch (ErrnoException e) {
            LogUtils.error(TAG, "getFileDescriptorByUri ErrnoException happened");
        }
        // Null is returned on a null URI, a missing context, a null descriptor or any of the
        // caught failures.
        return fd;
    }

    /**
     * get file SHA-256
     *
     * @param path the full path to the file
     * @return fileHash if get failed the result is null
     */
    public static String getFileHash(String path) {
        String fileHash = null;
        File file = new File(path);
        // Missing paths and directories are not regular files, so they return null before any
        // stream is opened.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        byte[] buffer = new byte[LENGTH];
        int len;
        MessageDigest digest = null;
        try {
            in = new FileInputStream(file);
            digest = MessageDigest.getInstance(SHA_256);
            // Feeds the digest in chunks of at most LENGTH bytes until read returns -1 at end of
            // file.
            while ((len = in.read(buffer, 0, LENGTH)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The stream is closed here and again in finally; a second close on a FileInputStream
            // has no effect.
            in.close();
        } catch (FileNotFoundException e) {
            // In this case and the algorithm case digest is still null, so null is returned.
            LogUtils.error(TAG, "getFileHash: FileNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "getFileHash: NoSuchAlgorithmException");
        } catch (IOException e) {
            LogUtils.error(TAG, "getFileHash: IOException");
            // A read error mid-file clears the digest so a hash of partial content is never
            // returned.
            digest = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "getFileHash: closeFile");
            }
        }

        if (digest != null) {
            // A SHA-256 digest is 32 bytes, giving a 64-character lower-case hex string.
            fileHash = bytesToHexString(digest.digest());
        }
        return fileHash;
    }

    /**
     * get file item
     *
     * @param file file
     * @return file item
     */
    public static FileItem getFileItem(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileItem.Builder builder = new FileItem.Builder();
        // Fields come straight from the file on disk; the size is File.length() in bytes.
        builder.setFileName(file.getName())
            .setIsFile(true)
            .setFilePath(file.getPath())
            .setLastModified(file.lastModified())
            .setFileSize(file.length());
        return builder.build();
    }

    /**
     * get media file info list by data type and folder
     *
     * @param mediaType data type
     * @param folder folder item
     * @return file item list
     */
    public static List<FileItem> getMediaFiles(int mediaType, FileItem folder) {
        LogUtils.info(TAG, "getMediaFiles " + mediaType);
        long startTime = SystemClock.elapsedRealtime();
        List<FileItem> items = null;
        // Types 0 to 5 read the MediaStore for the main user and their 100-series twins read local
        // storage; 5 and 105 are image bucket lists.
        switch (mediaType) {
            case 0:
            case 100:
                // With a folder, only that bucket's images are listed; without one, every bucket
                // is expanded below.
                if (folder != null) {
                    items = getSingleImgBucketFiles(folder, mediaType);
                } else {
                    LogUtils.info(TAG, "get all image files");
                    // Maps the file type to its bucket type: 0 becomes 5 and 100 becomes 105, then
                    // each bucket's files are appended in turn.
                    int bucketType = mediaType != 0 ? 105 : 5;
                    List<FileItem> imageBuckets = getImageBuckets(GlobalContext.getThemedAppContext(), bucketType);
                    items = new ArrayList<>();
                    for (FileItem imageBucket : imageBuckets) {
                        List<FileItem> imageItems = getSingleImgBucketFiles(imageBucket, mediaType);
                        items.addAll(imageItems);
                    }
                }
                break;
            case 5:
            case 105:
                items = getImageBuckets(GlobalContext.getThemedAppContext(), mediaType);
                break;
            case 1:
            case 2:
            case 101:
            case 102:
                items = getAudioVideoFiles(mediaType);
                break;
            case 3:
            case 4:
            case 103:
            case 104:
                items = getOtherFiles(mediaType);
                break;
            // An unknown type leaves items null, which is returned as is.
            default:
                break;
        }

        if (items != null) {
            try {
                // Sorts in reverse of the order FileKeyExtractor(1) defines; the sort exceptions
                // are caught so the unsorted list is still returned.
                items.sort(Comparator.comparing(new FileKeyExtractor(1)).reversed());
            } catch (ClassCastException e) {
                LogUtils.error(TAG, "getMediaFiles: ClassCastException occurred.");
            } catch (UnsupportedOperationException e) {
                LogUtils.error(TAG, "getMediaFiles: UnsupportedOperationException occurred.");
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "getMediaFiles: IllegalArgumentException occurred.");
            }
        }
        long endTime = SystemClock.elapsedRealtime();

        // Logs the query time in milliseconds measured on the elapsed-realtime clock.
        LogUtils.info(TAG, "getMediaFiles: Query Takes " + (endTime - startTime));
        return items;
    }

    /**
     * get image bucket info list
     *
     * @return image bucket item list
     */
    public static List<FileItem> getImageBuckets(Context appContext, int mediaType) {
        if (appContext == null) {
            return Collections.emptyList();
        }
        List<FileItem> buckets = new ArrayList<>(STATEMENT_SIZE);
        // Types 5 and 105 both map to the main-user images URI.
        Uri uri = getUriByFileCategory(mediaType);
        String[] projections = new String[]{
            MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        try {
            // private buckets are read from the local secure folders instead of the cursor
            boolean isPrivateBucket = mediaType == 105;
            // Rows are ordered by bucket id, then name, then newest first, so each bucket's rows
            // are adjacent and its first row is its newest image; getMainImageBucketsFromCursor
            // depends on this order to group rows and pick covers.
            try (Cursor cursor = appContext.getContentResolver()
                .query(uri, projections, null, null, "bucket_id asc, bucket_display_name asc" + ", date_modified desc")) {
                // The try-with-resources block closes the cursor after the buckets are built; a
                // null cursor gives an empty list.
                return cursor == null ? Collections.emptyList() : getImageBuckets(appContext, cursor, isPrivateBucket);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getImageBuckets: An exception occurred.");
        }
        // Reached only after a CursorIndexOutOfBoundsException, so the empty list is returned.
        return buckets;
    }

    /**
     * check whether the file is a needed media file of the given type
     *
     * @param filePath filepath
     * @param type media type
     * @return true if the file matches the media type
     */
    public static boolean isNeededMediaFile(String filePath, int type) {
        // The MIME type is derived from the path; the extension check below can still reject the
        // file.
        MimeType mimeType = FileMimeTypeUtil.getFileMimeType(filePath, false);
        // Paths without a dot, blank paths and blocked extensions are never treated as media.
        if (isFileExtBlocked(filePath)) {
            return false;
        }
        switch (type) {
            case 0:
            case 100:
                return mimeType.isImage();
            case 1:
            case 101:
                return mimeType.isVideo();
            case 2:
            case 102:
                return mimeType.isAudio();
            case 3:
            case 103:
                return mimeType.isDoc();
            case 4:
            case 104:
                // The "other" category also takes files whose type is unknown, so anything
                // unrecognised but not blocked lands here.
                return mimeType.isCompress() || mimeType.isUnknown();
            default:
                return false;
        }
    }

    /**
     * check whether the file is a needed media file of any supported type
     *
     * @param filePath filepath
     * @return true if the file is an image, video, audio, document, compressed or unknown file
     */
    public static boolean isNeededMediaFile(String filePath) {
        MimeType mimeType = FileMimeTypeUtil.getFileMimeType(filePath, false);
        if (isFileExtBlocked(filePath)) {
            return false;
        }
        // Accepts any recognised category plus unknown types, so only blocked or dot-less paths
        // return false.
        return mimeType.isVideo() || mimeType.isImage() || mimeType.isAudio() || mimeType.isDoc()
            || mimeType.isCompress() || mimeType.isUnknown();
    }

    /**
     * check whether the file is a needed media file of the given type
     *
     * @param file file
     * @param type media type
     * @return true if the file matches the media type
     */
    private static boolean isNeededMediaFile(File file, int type) {
        // The canonical path is used for both the MIME lookup and the extension check.
        MimeType mimeType = FileMimeTypeUtil.getFileMimeType(getPathSafely(file), false);
        if (isFileExtBlocked(getPathSafely(file))) {
            return false;
        }
        // Only 100-series types are handled; the main-user types 0 to 4 fall to default and return
        // false.
        switch (type) {
            case 100:
                return mimeType.isImage();
            case 101:
                return mimeType.isVideo();
            case 102:
                return mimeType.isAudio();
            case 103:
                return mimeType.isDoc();
            case 104:
                return mimeType.isCompress() || mimeType.isUnknown();
            default:
                return false;
        }
    }

    /**
     * get canonical file path
     *
     * @param file file
     * @return full path
     */
    public static String getPathSafely(File file) {
        if (file == null) {
            LogUtils.error(TAG, "getPathSafely: File is null.");
            return "";
        }

        String validPath;
        try {
            // getCanonicalPath resolves "." and ".." and symbolic links, so the same file gives
            // the same key.
            validPath = file.getCanonicalPath();
        } catch (IOException e) {
            LogUtils.error(TAG, "getPathSafely: Get file path occurs IOException.");
            validPath = "";
        }

        // Empty results from a null file or an IOException are only logged; callers still receive
        // the empty string.
        if (validPath.length() == 0) {
            LogUtils.error(TAG, "getPathSafely: We get empty path!");
        }

        return validPath;
    }

    /**
     * get available storage space
     *
     * @param filePath File path
     * @return available storage space
     */
    public static long getAvailableStorageSpace(String filePath) {
        long availableSpace = 0L;
        if (filePath != null) {
            try {
                StatFs stat = new StatFs(filePath);
                LogUtils.debug(TAG, "getAvailableStorageSpace stat create success");
                // Free bytes for the caller are available blocks times block size; for example
                // 1,000 blocks of 4,096 bytes give 4,096,000.
                availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                LogUtils.info(TAG, "getAvailableStorageSpace: Get Available Storage Space " + availableSpace);
            } catch (IllegalArgumentException e) {
                // An invalid or unreadable path leaves the result at 0.
                LogUtils.error(TAG, "getAvailableStorageSpace: Get Available Storage Space occurs exception.");
            }
        }
        return availableSpace;
    }

    /**
     * Determine whether the file name is legal. If the file name is illegal, return true,
     * otherwise return false.
     *
     * @param fileName filename
     * @return boolean
     */
    public static boolean isFileNameIllegal(String fileName) {
        // Null and empty names count as illegal.
        if (fileName == null || fileName.isEmpty()) {
            return true;
        }

        for (int i = 0; i < fileName.length(); i++) {
            // One illegal character is enough; "a:b" returns true.
            if (ILLEGAL_CHARS.indexOf(fileName.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * get detail destination folder
     *
     * @return String
     */
    public static String getDetailDestFolder(int sourceDir, int tarGetDir, String filePath, String contentPath,
        int userId) {

        // Invalid input returns a fixed bare folder name rather than a full path.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(contentPath)
            || filePath.length() < contentPath.length()) {
            LogUtils.error(TAG, "getDetailDestFolder param invalid");
            return "ParallelSpace";
        }
        String destTotalFolderPath;
        // For source 1, the result is relative to the external root; with a root of
        // "/storage/emulated/0" (length 19), "/storage/emulated/0/DCIM/a.jpg" gives substring(20,
        // 24) = "DCIM", and a file directly in the root keeps the separator.
        if (sourceDir == 1) {
            int relativeStart = Constants.EXTERNAL_STORAGE_PATH.length() + 1;
            destTotalFolderPath = File.separator;
            if (relativeStart < filePath.lastIndexOf(File.separator)) {
                destTotalFolderPath = filePath.substring(relativeStart, filePath.lastIndexOf(File.separator));
            }
        } else {
            // Builds the sibling root for the given user id; with a root ending in "/0" and userId
            // 10 the prefix becomes ".../10".
            String clonedUserPath = Constants.EXTERNAL_STORAGE_PATH
                .substring(0, Constants.EXTERNAL_STORAGE_PATH.lastIndexOf(File.separator) + 1) + userId;
            if (filePath.startsWith(clonedUserPath)) {
                LogUtils.info(TAG, "cloned user file");
                // Takes the file's parent folder and swaps the cloned-user prefix for the external
                // root, keeping the sub-folders the same.
                destTotalFolderPath = filePath.substring(0, filePath.lastIndexOf(File.separator))
                    .replaceFirst(clonedUserPath, Constants.EXTERNAL_STORAGE_PATH);
            } else if (filePath.startsWith(Constants.USER_SPACE_PATH)) {
                // Same mapping for files under the user space root.
                destTotalFolderPath = filePath.substring(0, filePath.lastIndexOf(File.separator))
                    .replaceFirst(Constants.USER_SPACE_PATH, Constants.EXTERNAL_STORAGE_PATH);
            } else {
                // try our best to get external path
                String rootPath = getExternalStorageRootPath(GlobalContext.getMainContext(), filePath);
                if (rootPath != null) {
                    destTotalFolderPath = filePath.substring(0, filePath.lastIndexOf(File.separator))
                        .replaceFirst(rootPath, Constants.EXTERNAL_STORAGE_PATH);
                } else {
                    destTotalFolderPath = Constants.STORAGE_PATH + File.separator + "ParallelSpace";
                }
            }
            // Targets 4 and 6 get the folder plus an empty ".outside" marker file; other targets
            // only get the folder; source 1 creates nothing.
            if (tarGetDir != 6 && tarGetDir != 4) {
                createFolder(destTotalFolderPath);
            } else {
                createFile(destTotalFolderPath, ".outside");
            }
        }
        LogUtils.info(TAG, "getDetailDestFolder: srcfilePath " + filePath);
        LogUtils.info(TAG, "getDetailDestFolder: destTotalFolderPath " + destTotalFolderPath);
        return destTotalFolderPath;
    }

    /**
     * Creates an empty file in the given folder, creating the folder if needed
     *
     * @param parentPath parentPath
     * @param fileName fileName
     */
    public static void createFile(String parentPath, String fileName) {
        // The parent folder is created first so createNewFile has a directory to write into.
        createFolder(parentPath);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(parentPath);
        stringBuilder.append(File.separator);
        stringBuilder.append(fileName);
        File file = new File(stringBuilder.toString());
        // An existing file is left untouched.
        if (file.exists()) {
            LogUtils.info(TAG, "createFile: file exists");
            return;
        }
        boolean isCreated = false;
        try {
            isCreated = file.createNewFile();
        } catch (IOException e) {
            // Creation failure is only logged; the method has no return value to report it.
            LogUtils.error(TAG, "createFile: Create file occurs exception.");
        }
        LogUtils.info(TAG, "createFile: " + isCreated);
    }

    private static void createFolder(String parentPath) {
        File outFile = new File(parentPath);
        // mkdirs creates any missing parents; its result is only logged, so a failure is not
        // reported to the caller.
        if (!outFile.isDirectory()) {
            LogUtils.error(TAG, "startPasteThreadToPrivateSpace: Make folder " + outFile.mkdirs());
        }
    }

    /**
     * get image bucket list from Local file
     */
    private static List<FileItem> getPrivateImageBucketsFromLocalFile() {
        List<FileItem> folderList = new ArrayList<>(STATEMENT_SIZE);
        // The SecurityFile Directory Map <Key, value>: <Parent Directory, File List>
        TreeMap<String, List<String>> folderFileMap = new TreeMap<>();
        File[] secureFolder = Constants.STORAGE;
        for (File file : secureFolder) {
            // Walks each storage root recursively for images, grouping paths by parent folder.
            readFiles(file, 100, folderFileMap, true);
        }
        for (String key : folderFileMap.keySet()) {
            File folderFile = new File(key);
            String folderFilePath = key;
            String folderFileName = folderFile.getName();
            // The directory path is the second constructor argument; getSingleImgBucketFiles later
            // opens getBucketId() of a local bucket as a directory.
            FileItem folderItem = new FileItem(folderFileName, folderFilePath);
            List<String> folderFiles = folderFileMap.get(key);
            if (folderFiles == null) {
                continue;
            }
            folderItem.setCount(folderFiles.size());
            if (!folderFiles.isEmpty()) {
                // The first path is the folder's newest image because readFiles sorts each listing
                // newest first, so it becomes the cover.
                String thumbnailPath = folderFiles.get(0);
                folderItem.setFolderCoverPath(thumbnailPath);
                folderItem.setFilePath(thumbnailPath);
                folderItem.setIsForMainUser(false);
                folderList.add(folderItem);
            }
        }
        return folderList;
    }

    private static List<FileItem> getImageBuckets(Context appContext, Cursor cursor, boolean isPrivateBucket) {
        // Local buckets ignore the cursor and are rebuilt from the secure storage folders.
        if (isPrivateBucket) {
            return getPrivateImageBucketsFromLocalFile();
        } else {
            return getMainImageBucketsFromCursor(appContext, cursor);
        }
    }

    private static List<FileItem> getMainImageBucketsFromCursor(Context appContext, Cursor cursor) {
        List<FileItem> folderList = new ArrayList<>(STATEMENT_SIZE);
        FileItem folderItem = null;
        // The empty string means no bucket has been seen yet, so the first accepted row always
        // starts a new bucket.
        String oldBucketId = "";

        try {
            int currentNum = 0;
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));

                String curPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // System and hidden paths are skipped before they can start or grow a bucket.
                if (!canMoveFile(curPath, false)) {
                    LogUtils.info(TAG, "getMainImageBucketsFromCursor curpath is " + curPath);
                    continue;
                }
                MimeType mimeType = FileMimeTypeUtil.getFileMimeType(curPath, false);
                if (!mimeType.isImage()) {
                    LogUtils.info(TAG, "getMainImageBucketsFromCursor curpath is " + curPath);
                    continue;
                }
                // A row in the same bucket as the previous accepted row only raises the count;
                // rows A, A, B give A with count 2 and B with count 1.
                if (bucketId.equals(oldBucketId) && folderItem != null) {
                    folderItem.setCount(currentNum + 1);
                    currentNum++;
                } else {
                    currentNum = 1;
                    // First row of a bucket starts a new folder; thanks to the query order it is
                    // the newest image and becomes the cover.
                    String bucketDisplayName = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    if (TextUtils.isEmpty(bucketDisplayName)) {
                        // An empty display name is replaced by "0".
                        bucketDisplayName = "0";
                    }
                    folderItem = new FileItem(bucketDisplayName, bucketId);
                    folderItem.setCount(currentNum);
                    folderItem.setFolderCoverPath(curPath);
                    folderItem.setFilePath(curPath);
                    Long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    // The URI joins a fixed media images URI with the row's _ID.
                    folderItem.setFileUri(
                        ContentUris.withAppendedId(Uri.parse("content://0@media/external/images/media"), fileId));
                    folderItem.setIsForMainUser(true);
                    oldBucketId = bucketId;
                    folderList.add(folderItem);
                }
            }
        } catch (SQLiteException e) {
            // A database error stops the scan and returns the buckets built so far.
            LogUtils.error(TAG, "getMainImageBucketsFromCursor: SQLiteException happened");
        }
        return folderList;
    }

    /**
     * get image information which belongs to single bucket
     *
     * @param folderItem bucketItem
     * @return image information list
     */
    private static List<FileItem> getSingleImgBucketFiles(FileItem folderItem, int mediaType) {
        if (folderItem == null) {
            return Collections.emptyList();
        }
        List<FileItem> singleFolderMap = null;

        // Main-user images (type 0) are queried by bucket id; local images (100) are read from the
        // bucket's directory.
        if (isForMainUser(mediaType)) {
            if (!folderItem.isFile() && folderItem.getBucketId() != null) {
                Uri mImageUri = getUriByFileCategory(mediaType);

                // The bucket id is inserted directly into the selection string, so the query
                // matches one bucket.
                String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=" + folderItem.getBucketId();

                Cursor cursor = getCursor(mImageUri, new String[]{
                    MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DISPLAY_NAME
                }, selection);
                if (cursor == null) {
                    LogUtils.error(TAG, "can't get cursor");
                    return Collections.emptyList();
                }
                singleFolderMap = getMainMediaDataFromCursor(cursor, mediaType);
                // The cursor is closed after all rows are copied into FileItem objects.
                cursor.close();
            }
        } else {
            File bucketFile = new File(folderItem.getBucketId());
            // With type 100, getSecureMediaDataFromLocal reads only the files directly inside this
            // directory and does not descend into sub-folders.
            singleFolderMap = getSecureMediaDataFromLocal(new File[]{bucketFile}, mediaType);
        }
        LogUtils.info(TAG, "get all media files success.");
        return singleFolderMap;
    }

    private static Cursor getCursor(Uri audioUri, String[] columns, String selection) {
        Cursor cursor = null;
        Context context = GlobalContext.getThemedAppContext();
        if (audioUri != null && context != null) {
            try {
                // Any query failure is logged and turns into a null cursor; callers own a non-null
                // cursor and must close it.
                cursor = context.getContentResolver().query(audioUri, columns, selection, null, null);
            } catch (Exception e) {
                LogUtils.error(TAG, "get cursor exception: " + e.getMessage());
            }
        }
        return cursor;
    }

    private static List<FileItem> getAudioVideoFiles(int mediaType) {
        // Types 1 and 2 query the MediaStore; 101 and 102 walk every storage root recursively.
        if (isForMainUser(mediaType)) {
            Uri mUri = getUriByFileCategory(mediaType);
            Cursor cursor = getCursor(mUri, new String[]{
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME
            }, null);
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<FileItem> mediaFiles = getMainMediaDataFromCursor(cursor, mediaType);
            cursor.close();
            return mediaFiles;
        } else {
            return getSecureMediaDataFromLocal(Constants.STORAGE, mediaType);
        }
    }

    private static List<FileItem> getOtherFiles(int mediaType) {
        if (isForMainUser(mediaType)) {
            Uri mUri = getUriByFileCategory(mediaType);
            // The extra MIME_TYPE column lets getOtherMainDataFromCursor drop rows whose MIME type
            // is null.
            Cursor cursor = getCursor(mUri, new String[]{
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE
            }, null);
            if (cursor == null) {
                return Collections.emptyList();
            }
            List<FileItem> mediaFiles = getOtherMainDataFromCursor(cursor, mediaType);
            cursor.close();
            return mediaFiles;
        } else {
            // Local documents and archives are searched recursively under every storage root.
            File[] tempPaths = Constants.STORAGE;

            return getSecureMediaDataFromLocal(tempPaths, mediaType);
        }
    }

    private static List<FileItem> getMainMediaDataFromCursor(Cursor cursor, int mediaType) {
        List<FileItem> mainMediaList = new ArrayList<>(STATEMENT_SIZE);
        if (cursor == null) {
            return mainMediaList;
        }
        try {
            // Column indexes are looked up once; the Video.Media names are the shared MediaColumns
            // names, so they also fit image and audio rows.
            if (cursor.moveToFirst()) {
                final int columnIndex0 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                final int columnIndex1 = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final int columnIndex2 = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
                final int columnIndex3 = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                final int columnIndex4 = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);

                do {
                    String curPath = cursor.getString(columnIndex0);
                    Long fileId = cursor.getLong(columnIndex1);
                    Long dataTime = cursor.getLong(columnIndex2);
                    Long fileSize = cursor.getLong(columnIndex3);
                    String fileName = cursor.getString(columnIndex4);
                    // System and hidden paths are skipped before the type check.
                    if (!canMoveFile(curPath, false)) {
                        continue;
                    }
                    // Rows whose path does not match the requested type, or whose extension is
                    // blocked, are dropped.
                    if (!isNeededMediaFile(curPath, mediaType)) {
                        LogUtils.error(TAG, "no support filepath " + curPath + ", mediaType " + mediaType);
                        continue;
                    }
                    Uri mUri = getUriByFileCategory(mediaType);
                    FileItem.Builder builder = new FileItem.Builder();
                    // DATE_MODIFIED is in seconds and is scaled to milliseconds; 1,700,000,000
                    // becomes 1,700,000,000,000.
                    builder.setFileSize(fileSize)
                        .setFileName(fileName)
                        .setIsFile(true)
                        .setFilePath(curPath)
                        .setIsForMainUser(true)
                        .setLastModified(dataTime * 1000L)
                        .setFileUri(ContentUris.withAppendedId(mUri, fileId))
                        .setMediaType(mediaType);
                    mainMediaList.add(builder.build());
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getMainMediaDataFromCursor: SQLiteException happened");
        }
        return mainMediaList;
    }

    private static List<FileItem> getOtherMainDataFromCursor(Cursor cursor, int mediaType) {
        List<FileItem> mainMediaList = new ArrayList<>(STATEMENT_SIZE);
        // An empty or null cursor returns the empty list before any column lookup.
        if (cursor == null || !cursor.moveToFirst()) {
            return mainMediaList;
        }
        final int columnIndex0 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        final int columnIndex1 = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        final int columnIndex2 = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
        final int columnIndex3 = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        final int columnIndex4 = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        final int columnIndex5 = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        try {
            do {
                String curPath = cursor.getString(columnIndex0);
                Long fileId = cursor.getLong(columnIndex1);
                Long dataTime = cursor.getLong(columnIndex2);
                Long fileSize = cursor.getLong(columnIndex3);
                String fileName = cursor.getString(columnIndex4);
                String mimeType = cursor.getString(columnIndex5);
                // Unlike getMainMediaDataFromCursor, the type check runs before the moveability
                // check.
                if (!isNeededMediaFile(curPath, mediaType)) {
                    LogUtils.error(TAG, "no support filepath " + curPath + ", mediaType " + mediaType);
                    continue;
                }
                // Rows with a null MIME type are skipped as well as non-movable paths.
                if (!canMoveFile(curPath, false) || mimeType == null) {
                    continue;
                }
                Uri mUri = getUriByFileCategory(mediaType);
                FileItem.Builder builder = new FileItem.Builder();
                builder.setFileSize(fileSize)
                    .setFileName(fileName)
                    .setIsFile(true)
                    .setFilePath(curPath)
                    .setIsForMainUser(true)
                    .setLastModified(dataTime * 1000L)
                    .setFileUri(ContentUris.withAppendedId(mUri, fileId))
                    .setMediaType(mediaType);
                mainMediaList.add(builder.build());
            } while (cursor.moveToNext());
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getOtherMainDataFromCursor: SQLiteException happened");
        }
        return mainMediaList;
    }

    private static List<FileItem> getSecureMediaDataFromLocal(File[] localFiles, int mediaType) {
        // Vector is used because items are added from parallel streams
        List<FileItem> localFileList = new Vector<>(STATEMENT_SIZE);
        TreeMap<String, List<String>> localFileMap = new TreeMap<>();
        int pageTotalNum;
        Integer startOffset = 0;
        for (File localFile : localFiles) {
            // Type 100 reads each given directory non-recursively; other types walk the tree
            // recursively.
            readFiles(localFile, mediaType, localFileMap, mediaType != 100);
        }
        for (String key : localFileMap.keySet()) {
            List<String> files = localFileMap.get(key);
            int initPageNum = files.size();
            // Ceiling division into pages of MAX_SEND; 1,201 files give (1201 + 499) / 500 = 3
            // pages.
            pageTotalNum = (initPageNum + MAX_SEND - 1) / MAX_SEND;
            if (files.isEmpty()) {
                continue;
            }
            if (mediaType == 100) {
                // Stream need to use collect or forEach to trigger execution, etc
                Stream.iterate(startOffset, pageNum -> pageNum + 1)
                    .parallel()
                    .limit(pageTotalNum)
                    .forEach(pageNum -> addImageFileItems(files, localFileList, pageNum));
            } else {
                // Non-image types build items with the media type and File attached instead of a
                // name and size.
                Stream.iterate(startOffset, pageNum -> pageNum + 1)
                    .parallel()
                    .limit(pageTotalNum)
                    .forEach(pageNum -> addMediaFileItems(files, mediaType, localFileList, pageNum));
            }
        }
        return localFileList;
    }

    /**
     * Maps both main and local type numbers to MediaStore external URIs wrapped for the main user;
     * unknown types give null.
     */
    private static Uri getUriByFileCategory(int fileCategory) {
        Uri mUri = null;
        switch (fileCategory) {
            case 0:
            case 5:
            case 100:
            case 105:
                mUri = UriUtil.getMainUserUri(MediaStore.Images.Media.getContentUri(EXTERNAL));
                break;
            case 1:
            case 101:
                mUri = UriUtil.getMainUserUri(MediaStore.Video.Media.getContentUri(EXTERNAL));
                break;
            case 2:
            case 102:
                mUri = UriUtil.getMainUserUri(MediaStore.Audio.Media.getContentUri(EXTERNAL));
                break;
            case 3:
            case 4:
            case 103:
            case 104:
                // Documents and archives use the generic Files table, and the per-row checks
                // narrow it down.
                mUri = UriUtil.getMainUserUri(MediaStore.Files.getContentUri(EXTERNAL));
                break;
            default:
                break;
        }
        return mUri;
    }

    private static boolean isFileExtBlocked(String filePath) {
        // Null or blank paths are treated as blocked.
        if (filePath == null || filePath.trim().isEmpty()) {
            return true;
        }
        int lastDotIndex = filePath.lastIndexOf(DOT_STRING);
        // Paths without any dot are blocked, so files with no extension are never listed.
        if (lastDotIndex < 0) {
            return true;
        }
        // The extension is upper-cased before the set lookup; "a.txt" is looked up as "TXT". The
        // last dot in the whole path is used, so "/dir.v2/file" yields "V2/FILE".
        String extension = filePath.substring(lastDotIndex + 1).toUpperCase(Locale.ROOT);
        return Constants.BLOCK_FILE_EXT_SET.contains(extension);
    }

    private static boolean isForMainUser(int mediaType) {
        // Only types 0 to 4 read the MediaStore for the main user; 5 and all 100-series types
        // return false.
        return (mediaType == 2 || mediaType == 0
            || mediaType == 1
            || mediaType == 3
            || mediaType == 4);
    }

    /**
     * Newer files compare as smaller, so sorting puts them first; equal times keep their order
     * under the stable array sort.
     */
    private static int compareLastModifiedDesc(File oldFiel, File newFile) {
        if (oldFiel.lastModified() > newFile.lastModified()) {
            return GREATER_THAN;
        } else if (oldFiel.lastModified() < newFile.lastModified()) {
            return LESS_THAN;
        } else {
            return EQUAL;
        }
    }

    /**
     * get a file that does not exist yet by appending an index to the name
     *
     * @param file file
     * @return file
     */
    public static File getRenameFile(File file) {
        // Null is returned unchanged.
        if (file == null) {
            return file;
        }
        String parentPath = file.getParent();

        File newFile = file;
        int index = DEFAULT_START_OFFSET;
        // Candidates are tried until a name is free; each is built from the original name, so the
        // names run "a(1).txt", "a(2).txt" and never "a(1)(2).txt".
        while (newFile.exists()) {
            // when the name is same, rename the file by append a index
            String fileName = file.getName();
            int endIndex = fileName.lastIndexOf(LAST_INDEX_STR);
            StringBuilder sb = new StringBuilder(255);
            // Regular files with a dot past position 0 keep their suffix after the index;
            // directories and leading-dot names get "name(1)".
            if (file.isFile() && endIndex != -1 && endIndex != 0) {
                String suffix = fileName.substring(endIndex, fileName.length());
                String name = fileName.substring(0, endIndex);
                sb.append(name);
                sb.append("(");
                sb.append(index);
                sb.append(")");
                sb.append(suffix);
            } else {
                sb.append(fileName);
                sb.append("(");
                sb.append(index);
                sb.append(")");
            }
            newFile = new File(parentPath + File.separator + sb);
            index++;
        }
        return newFile;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        // Null or empty input returns null rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & MASK);
            // Single-digit values are zero-padded so each byte takes two characters; 0x0A becomes
            // "0a".
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    @Nullable
    public static String getExternalStorageRootPath(Context context, String filePath) {
        if (filePath == null || context == null) {
            return null;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }
        // Each volume's directory is compared as a plain string prefix of the file path.
        List<StorageVolume> volumeInfos = storageManager.getStorageVolumes();

        if (volumeInfos.isEmpty()) {
            return null;
        }

        // Returns the first volume whose directory path is a prefix of the file path; volumes
        // without a directory are skipped.
        for (StorageVolume storageVolume : volumeInfos) {
            if (storageVolume.getDirectory() != null
                && filePath.startsWith(storageVolume.getDirectory().getPath())) {
                return storageVolume.getDirectory().getPath();
            }
        }

        return null;
    }

    /**
     * Appends the canonical path of each regular file that matches the type; directories are
     * logged and not descended into.
     */
    private static void isValidMedia(File[] files, List<String> fileList, int mediaType) {
        for (File file : files) {
            if (isValidFile(file)) {
                if (isNeededMediaFile(file, mediaType)) {
                    fileList.add(getPathSafely(file));
                }
            } else {
                LogUtils.error(TAG, " the var is not a file.");
            }
        }
    }

    private static boolean isValidDir(File file) {
        // A directory qualifies if its name is not hidden, or is hidden but starts with the exempt
        // package prefix, and it is not under STORAGE_PATH plus "/Android".
        return file != null && file.getName() != null && file.isDirectory() && (!file.getName().startsWith(".")
            || file.getName().startsWith(DOT_STRING + COLLECT_CENTER_PACKAGE_NAME)) && !file.getPath()
            .startsWith(Constants.STORAGE_PATH + "/Android");
    }

    private static boolean isValidFile(File file) {
        // A file qualifies if it is a regular file and its name is not hidden, except for the
        // exempt package prefix.
        return file != null && file.getName() != null && file.isFile() && (!file.getName()
            .startsWith(".") || file.getName().startsWith(DOT_STRING + COLLECT_CENTER_PACKAGE_NAME));
    }

    private static List<String> readFilesNotRecursive(File rootFile, int mediaType) {
        // listFiles returns null for a non-directory or on an I/O error, and both cases give an
        // empty list.
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0) {
            return Collections.emptyList();
        }
        // Vector is used because the multi-thread read adds from several threads
        List<String> fileList = new Vector<>(files.length);
        // Small listings are scanned on the calling thread; larger ones are split across the pool,
        // and sub-folders gathered by the workers are not descended into here.
        if (files.length < MULTI_THREAD_SWITCH_THRESHOLD) {
            isValidMedia(files, fileList, mediaType);
        } else {
            try {
                fileList = multiThreadRead(files, new Vector<>(STATEMENT_SIZE), mediaType);
            } catch (NullPointerException e) {
                // On a NullPointerException the empty Vector allocated above is returned.
                LogUtils.error(TAG, "read files no recursive exception: " + e.getMessage());
            }
        }
        return fileList;
    }

    private static List<String> multiThreadRead(File[] files, Vector<File> multiThreadDirList, int mediaType) {
        // Slices are step entries long and the last one takes the remainder; 2,505 entries give
        // step 250, and slices 0-250 up to 2250-2505.
        int step = files.length / DEFAULT_FILE_READ_THREAD_NUM;
        Vector<String> multiThreadFileList = new Vector<>(files.length);
        // One count per slice, so await returns only after every task has counted down.
        CountDownLatch latch = new CountDownLatch(DEFAULT_FILE_READ_THREAD_NUM);
        try {
            // Makes sure a live pool exists before submitting tasks.
            dealBeforeThread();
            for (int i = 0; i < DEFAULT_FILE_READ_THREAD_NUM; i++) {
                int[] fileRange = new int[2];
                fileRange[0] = i * step;
                fileRange[1] = (i == (DEFAULT_FILE_READ_THREAD_NUM - 1)) ? files.length : (i + 1) * step;
                FileThread multiFileThread = new FileThread(files, fileRange, multiThreadFileList, multiThreadDirList,
                    latch);
                multiFileThread.setMediaType(mediaType);
                sFinalThreadPool.execute(multiFileThread);
            }
            // Blocks the caller until all slices are scanned, so the shared vectors are complete
            // when they are returned.
            latch.await();
        } catch (InterruptedException e) {
            LogUtils.error(TAG, " read files no recursive exception:" + e.getMessage());
        } finally {
            // Shuts the pool down whether or not the wait was interrupted; the next call builds a
            // new one.
            dealAfterThread();
        }
        return multiThreadFileList;
    }

    private static void multiThreadReadSingleDir(File[] files, File rootFile,
        Map<String, List<String>> fileMaps, int mediaType) {
        Vector<File> localDirList = new Vector<>(STATEMENT_SIZE);
        // The threaded scan keys this directory's matches by its canonical path and only stores a
        // non-empty list.
        List<String> localImageFileMap = multiThreadRead(files, localDirList, mediaType);
        if (!localImageFileMap.isEmpty()) {
            fileMaps.put(getPathSafely(rootFile), localImageFileMap);
        }

        // Here we put directory in local directory list, may have recursion of directory
        for (File localDir : localDirList) {
            if (isValidDir(localDir)) {
                readFiles(localDir, mediaType, fileMaps, true);
            }
        }
    }

    private static void normalReadSingleDir(File[] files, Map<String, List<String>> fileListHashMap, int mediaType) {
        for (File secondFile : files) {
            if (isValidFile(secondFile)) {
                if (isNeededMediaFile(secondFile, mediaType)) {
                    // Matches are grouped under their parent path and appended in the newest-first
                    // order of the sorted listing.
                    List<String> mapList = fileListHashMap.getOrDefault(secondFile.getParent(),
                        new ArrayList<>(STATEMENT_SIZE));
                    mapList.add(getPathSafely(secondFile));
                    fileListHashMap.put(secondFile.getParent(), mapList);
                }
            } else if (isValidDir(secondFile)) {
                // Sub-folders are read depth-first as they appear in the listing.
                readFiles(secondFile, mediaType, fileListHashMap, true);
            }
        }
    }

    private static void readFiles(File rootFile, int mediaType, Map<String, List<String>> fileListHashMap,
        boolean isRecursive) {
        if (rootFile == null) {
            return;
        }
        // Non-recursive reads store the root's list even when it is empty.
        if (!isRecursive) {
            fileListHashMap.put(getPathSafely(rootFile), readFilesNotRecursive(rootFile, mediaType));
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Sorting newest first means each directory's list starts with its most recent file, which
        // callers use as the cover.
        Arrays.sort(files, FileUtil::compareLastModifiedDesc);
        // Strictly more than MULTI_THREAD_SWITCH_THRESHOLD entries are needed for the threaded
        // path.
        if (files.length > MULTI_THREAD_SWITCH_THRESHOLD) {
            multiThreadReadSingleDir(files, rootFile, fileListHashMap, mediaType);
        } else {
            normalReadSingleDir(files, fileListHashMap, mediaType);
        }
    }

    private static boolean needDisplay(int dataType, File rootFile) {
        if (rootFile == null || !rootFile.exists()) {
            return false;
        }
        // Type 106 shows any existing file or directory.
        if (dataType == 106) {
            return true;
        }
        MimeType mimeTypeObject = FileMimeTypeUtil.getMimeTypeObject(rootFile);
        LogUtils.info(TAG, "needDisplay mimetype is" + mimeTypeObject.toString() + "; dataType " + dataType);
        // Each 100-series type accepts only its own category; unlike isNeededMediaFile, type 104
        // does not accept unknown types.
        if (mimeTypeObject.isImage() && dataType == 100) {
            return true;
        } else if (mimeTypeObject.isAudio() && dataType == 102) {
            return true;
        } else if (mimeTypeObject.isVideo() && dataType == 101) {
            return true;
        } else if (mimeTypeObject.isDoc() && dataType == 103) {
            return true;
        } else if (mimeTypeObject.isCompress() && dataType == 104) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSystemFile(String filePath) {
        // Empty paths are not considered system files.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Plain prefix checks; USER_SPACE_PATH plus "/Android" covers the app-private area of user
        // storage.
        if (filePath.startsWith(SYSTEM_PATH)
            || filePath.startsWith(DATA_PATH)
            || filePath.startsWith(DATA_PATH1)
            || filePath.startsWith(DATA_PATH2)
            || filePath.startsWith(DATA_PATH3)
            || filePath.startsWith(Constants.USER_SPACE_PATH + DATA_PATH4)) {
            return true;
        } else {
            // Any hidden path component marks the path as system, for example "/x/.thumbs/a.jpg",
            // unless it contains COLLECT_CENTER_PATH.
            return filePath.contains(DATA_PATH5) && !filePath.contains(COLLECT_CENTER_PATH);
        }
    }

    private static void addMediaFileItem(int mediaType, List<FileItem> fileList, String filePath) {
        File file = new File(filePath);
        FileItem.Builder builder = new FileItem.Builder();
        // The item holds the File, path, type and disk modification time, but no name or size.
        fileList.add(builder.setMediaType(mediaType).setFilePath(filePath).setIsFile(true).setFile(file).setLastModified(file.lastModified()).build());
    }

    private static void addMediaFileItems(List<String> files, int mediaType, List<FileItem> fileList, Integer pageNum) {
        // Takes the page's slice of paths; page 2 skips 1,000 paths and takes up to 500, and skip
        // and limit keep encounter order on this ordered stream.
        List<String> exportFiles = files.parallelStream()
            .skip((long) pageNum * MAX_SEND)
            .limit(MAX_SEND)
            .collect(Collectors.toList());
        // Items are added from several threads, so fileList must be thread-safe, as the Vector
        // from getSecureMediaDataFromLocal is.
        exportFiles.parallelStream().forEach(filePath -> addMediaFileItem(mediaType, fileList, filePath));
    }

    private static void addImageFileItems(List<String> files, List<FileItem> fileList, Integer pageNum) {
        // Same paging as addMediaFileItems, but builds image items with name and size.
        List<String> exportFiles = files.parallelStream().skip((long) pageNum * MAX_SEND).limit(MAX_SEND).collect(Collectors.toList());
        exportFiles.parallelStream().forEach(filePath -> addImageFileItem(fileList, filePath));
    }

    /**
     * Scans one slice of a directory listing, adding matching file paths and sub-directories to
     * vectors shared with the other slices.
     */
    public static class FileThread implements Runnable {
        private final File[] files;

        /**
         * Half-open index range: fileRange[0] inclusive, fileRange[1] exclusive.
         */
        private final int[] fileRange;

        private final Vector<String> fileList;

        private final Vector<File> fileDirList;

        private final CountDownLatch latch;

        /**
         * Must be set before execution; the default 0 is rejected by isNeededMediaFile(File, int),
         * so nothing would match.
         */
        private int mediaType;

        public FileThread(File[] files, int[] fileRange, Vector<String> fileList, Vector<File> fileDirList,
            CountDownLatch latch) {
            this.files = files;
            this.fileRange = fileRange;
            this.fileList = fileList;
            this.fileDirList = fileDirList;
            this.latch = latch;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public void run() {
            // Entries that are neither valid files nor valid directories are only logged.
            for (int i = fileRange[0]; i < fileRange[1]; i++) {
                if (!isValidFile(files[i])) {
                    if (isValidDir(files[i])) {
                        // Qualifying directories are collected for the caller to recurse into
                        // after all slices finish.
                        fileDirList.add(files[i]);
                    } else {
                        LogUtils.error(TAG, " the var is neither a file nor a directory");
                    }
                    continue;
                }
                if (isNeededMediaFile(files[i], mediaType)) {
                    fileList.add(getPathSafely(files[i]));
                }
            }
            synchronized (FileThread.class) {
                // Counts down once per task so the await in multiThreadRead returns after all
                // slices.
                latch.countDown();
            }
        }
    }

    private static void addImageFileItem(List<FileItem> fileList, String filePath) {
        File file = new File(filePath);
        // Reads modification time, size and name from disk for each path.
        long updateDate = file.lastModified();
        long fileSize = file.length();
        String fileName = file.getName();
        fileList.add(new FileItem.Builder().setFilePath(filePath)
            .setFileName(fileName).setLastModified(updateDate).setFileSize(fileSize).setIsFile(true).build());
    }

    private static void dealAfterThread() {
        if (sFinalThreadPool != null) {
            // shutdown lets queued tasks finish but accepts no new ones; dealBeforeThread then
            // sees isShutdown and builds a fresh pool.
            sFinalThreadPool.shutdown();
        }
    }

    private static String buildDocSelection() {
        StringBuilder docFileSelection = new StringBuilder();
        // Produces clauses such as "(mime_type=='a') OR (mime_type=='b') OR ".
        for (String mimeType : FileMimeTypeUtil.getDocMimeTypeSet()) {
            docFileSelection.append("(mime_type=='").append(mimeType).append("') OR ");
        }
        // Cuts after the last ")" to drop the trailing " OR "; with an empty MIME set lastIndexOf
        // gives -1 and the result is an empty string.
        String str = docFileSelection.substring(0,
            docFileSelection.lastIndexOf(")") + 1);
        return str;
    }

    private static void dealBeforeThread() {
        // Builds a new fixed pool of DEFAULT_POOL_SIZE threads when none exists or the previous
        // one was shut down.
        if (sFinalThreadPool == null || sFinalThreadPool.isShutdown()) {
            sFinalThreadPool = ThreadPoolUtils.newFixedThreadExecutor("FileHelper", DEFAULT_POOL_SIZE);
        }
    }

}
