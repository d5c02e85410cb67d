/*
 * Locates and lists media on shared storage, either by querying the system media provider or by
 * walking the file tree, and turns the results into FileItem lists. getMediaFiles is the entry
 * point: it dispatches on a media-type code, where codes 0–4 go through content-provider cursors
 * and codes 100–105 go through collectPathsByFolder and scanFiles. Directory walks build a TreeMap
 * from folder path to matching file paths, and any folder listing of 2500 or more entries is split
 * across a shared thread pool through scanFilesParallel and FileScanTask. The class also has
 * helpers for free space, SHA-256 hashing, file descriptors, name checks and decoding
 * hidden-gallery file names.
 */
package parallel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

public final class FileHelper {

    /**
     * Lazily created pool shared by every scanFilesParallel call; that method rebuilds it when it
     * is null or shut down and shuts it down again when it finishes, so each call gets a fresh
     * pool.
     */
    public static volatile ThreadPoolExecutor executor;

    /**
     * Number of paths per chunk when scanFiles hands a folder's path list to a parallel stream.
     */
    public static final Integer CHUNK_SIZE = 500;


    /**
     * A path is supported only when it is non-null, not under an excluded prefix or hidden
     * segment, and the external storage path constant is set.
     */
    public static boolean isSupportedPath(String str) {
        if (str == null) {
            return false;
        }
        if (isExcludedPath(str) || Constants.EXTERNAL_STORAGE_PATH == null) {
            return false;
        }
        return true;
    }


    /**
     * Creates the directory and any missing parents when nothing is a directory at this path; the
     * mkdirs result is logged, and it is false when a regular file already sits at the path.
     */
    public static void ensureDirectory(String str) {
        File file = new File(str);
        if (!file.isDirectory()) {
            LogUtils.error("FileHelper", "startPasteThreadToPrivateSpace: Make folder " + file.mkdirs());
        }
    }

    /**
     * Returns free bytes for the file system holding the path, or 0 when the path is null or
     * StatFs rejects it with IllegalArgumentException.
     */
    public static long getAvailableStorageSpace(String str) {
        long availableSpace = 0;
        if (str != null) {
            try {
                StatFs statFs = new StatFs(str);
                LogUtils.debug("FileHelper", "getAvailableStorageSpace stat create success");
                long availableBlocks = statFs.getAvailableBlocksLong();
                long blockSize = statFs.getBlockSizeLong();
                // For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes.
                availableSpace = availableBlocks * blockSize;
                LogUtils.info("FileHelper", "getAvailableStorageSpace: Get Available Storage Space " + availableSpace);
            } catch (IllegalArgumentException e) {
                LogUtils.error("FileHelper", "getAvailableStorageSpace: Get Available Storage Space occurs exception.");
            }
        }
        return availableSpace;
    }

    /**
     * Returns null when the URI or the app context is missing or the query throws; otherwise the
     * caller owns the cursor and must close it.
     */
    public static Cursor queryCursor(Uri uri, String selection, String[] projection) {
        Context themedAppContext = GlobalContext.getThemedAppContext();
        Cursor cursor = null;
        if (!(uri == null || themedAppContext == null)) {
            try {
                cursor = themedAppContext.getContentResolver().query(uri, projection, selection, null, null);
            } catch (Exception e) {
                LogUtils.error("FileHelper", "get cursor exception: " + e.getMessage());
            }
        }
        return cursor;
    }

    /**
     * Opens the URI read-only and returns a duplicate descriptor, or null on a missing URI,
     * missing context or any of the caught failures.
     */
    public static FileDescriptor getFileDescriptor(Uri uri) {
        FileDescriptor fileDescriptor = null;
        if (uri != null) {
            try {
                Context themedAppContext = GlobalContext.getThemedAppContext();
                if (themedAppContext != null) {
                    ParcelFileDescriptor openFileDescriptor = themedAppContext.getContentResolver().openFileDescriptor(uri, "r");
                    if (openFileDescriptor != null) {
                        // Os.dup makes an independent descriptor, so it stays valid after the
                        // ParcelFileDescriptor is closed below; the caller is responsible for
                        // closing the returned one.
                        fileDescriptor = Os.dup(openFileDescriptor.getFileDescriptor());
                        LogUtils.info("FileHelper", "fd is " + fileDescriptor);
                        openFileDescriptor.close();
                    }
                }
            } catch (FileNotFoundException e) {
                LogUtils.error("FileHelper", "get main user media data list fail, reason:" + e.getMessage());
            } catch (IOException e) {
                LogUtils.error("FileHelper", "getFileDescriptorByUri IOException happened");
            } catch (IllegalStateException e) {
                LogUtils.error("FileHelper", "getFileDescriptorByUri IllegalStateException happened");
            } catch (ErrnoException e) {
                LogUtils.error("FileHelper", "getFileDescriptorByUri ErrnoException happened");
            }
        }
        return fileDescriptor;
    }

    /**
     * Returns the lowercase hex SHA-256 of the file's contents, or null when the path is not a
     * regular file or reading fails.
     */
    public static String getFileHash(String str) {
        byte[] digest;
        File file = new File(str);
        if (!file.isFile()) {
            return null;
        }
        MessageDigest messageDigest = null;
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("SHA-256");
            while (true) {
                // Reads up to 1024 bytes at a time and feeds only the count actually read, so a
                // short final block such as 300 bytes is hashed without padding.
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            LogUtils.error("FileHelper", "getFileHash: FileNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("FileHelper", "getFileHash: NoSuchAlgorithmException");
        } catch (IOException e) {
            LogUtils.error("FileHelper", "getFileHash: IOException");
            // Clearing the digest here makes a partially read file yield null rather than a hash
            // of its first blocks; the open and algorithm failures leave the digest null already.
            messageDigest = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtils.error("FileHelper", "getFileHash: closeFile");
                }
            }
        }
        if (messageDigest == null || (digest = messageDigest.digest()) == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (digest.length == 0) {
            return null;
        }
        for (int i = 0; i < digest.length; i++) {
            // Masking with 255 treats the byte as unsigned, and the padding below keeps two digits
            // per byte: byte 10 gives "a", which is appended as "0a", and byte -1 gives "ff".
            String hexString = Integer.toHexString(digest[i] & 255);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Groups image rows into one FileItem per bucket, or, when scanFolders is true, ignores the
     * cursor and builds one item per storage folder that holds matching files.
     */
    public static ArrayList buildImageBuckets(Cursor cursor, boolean scanFolders) {
        int count = 0;
        if (scanFolders) {
            ArrayList folders = new ArrayList(64);
            TreeMap treeMap = new TreeMap();
            for (File root : Constants.STORAGE) {
                // Walks every storage root recursively with media type 100, giving a TreeMap from
                // folder path to matching file paths, ordered by path.
                collectPathsByFolder(root, 100, treeMap, true);
            }
            for (String folderPath : (Set<String>) treeMap.keySet()) {
                FileItem fileItem = new FileItem(new File(folderPath).getName(), folderPath);
                List<String> list = (List) treeMap.get(folderPath);
                if (list != null) {
                    fileItem.childCount = list.size();
                    // Folders whose path list is empty are skipped; otherwise the first listed
                    // path becomes both subtitle and cover.
                    if (!list.isEmpty()) {
                        fileItem.subtitle = (String) list.get(0);
                        fileItem.coverPath = fileItem.subtitle;
                        fileItem.removable = false;
                        folders.add(fileItem);
                    }
                }
            }
            return folders;
        }
        ArrayList buckets = new ArrayList(64);
        try {
            String lastBucketId = "";
            FileItem bucket = null;
            // Relies on the cursor being ordered by bucket_id so that rows of one bucket are
            // adjacent; queryImageBuckets sorts by bucket_id and then newest first, so the first
            // kept row of a bucket becomes its cover.
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                if (!isSupportedPath(dataPath)) {
                    LogUtils.info("FileHelper", "getMainImageBucketsFromCursor curpath is " + dataPath);
                    continue;
                }
                // Rows whose file type is not 6 are skipped and do not add to any bucket count.
                if (FileIconHelper.getFileTypeInfo(dataPath).type != 6) {
                    LogUtils.info("FileHelper", "getMainImageBucketsFromCursor curpath is " + dataPath);
                    continue;
                }
                // A row in the same bucket as the previous kept row only raises the count: kept
                // rows A, A, B give bucket A with childCount 2 and bucket B with childCount 1.
                if (bucketId.equals(lastBucketId) && bucket != null) {
                    count++;
                    bucket.childCount = count;
                    continue;
                }
                String displayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                if (TextUtils.isEmpty(displayName)) {
                    // An empty bucket display name is replaced with the literal "0".
                    displayName = "0";
                }
                bucket = new FileItem(displayName, bucketId);
                bucket.childCount = 1;
                bucket.subtitle = dataPath;
                bucket.coverPath = dataPath;
                // The bucket's URI is built from the _id of its first kept row.
                Long id = cursor.getLong(cursor.getColumnIndex("_id"));
                bucket.uri = ContentUris.withAppendedId(Uri.parse("content://0@media/external/images/media"), id);
                bucket.removable = true;
                buckets.add(bucket);
                count = 1;
                lastBucketId = bucketId;
            }
        } catch (SQLiteException e) {
            LogUtils.error("FileHelper", "getMainImageBucketsFromCursor: SQLiteException happened");
        }
        return buckets;
    }

    /**
     * Runs the media-store image query and passes the cursor to buildImageBuckets; any context or
     * cursor failure gives an empty list.
     */
    public static List<FileItem> queryImageBuckets(Context context, int mediaType) {
        if (context == null) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList(64);
        Uri uri = getContentUri(mediaType);
        String[] strArr = {"_id", "_data", "bucket_id", "bucket_display_name"};
        try {
            // Media type 105 selects the folder-scan branch of buildImageBuckets, although the
            // query below still has to return a non-null cursor first.
            boolean scanFolders = mediaType == 105;
            try (Cursor query = context.getContentResolver().query(uri, strArr, null, null, "bucket_id asc, bucket_display_name asc, date_modified desc")) {
                if (query == null) {
                    return Collections.emptyList();
                }
                arrayList = buildImageBuckets(query, scanFolders);
                return arrayList;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            LogUtils.error("FileHelper", "getImageBuckets: An exception occurred.");
        }
        return arrayList;
    }

    /**
     * Converts every cursor row whose path is supported and matches the media type into a file
     * FileItem; the cursor is not closed here, so the caller must close it.
     */
    public static ArrayList getMediaFilesFromCursor(Cursor cursor, int mediaType) {
        ArrayList arrayList = new ArrayList(64);
        try {
            // Column indexes are looked up once before the loop; an empty cursor yields an empty
            // list.
            if (cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("_data");
                int idIndex = cursor.getColumnIndex("_id");
                int modifiedIndex = cursor.getColumnIndex("date_modified");
                int sizeIndex = cursor.getColumnIndex("_size");
                int nameIndex = cursor.getColumnIndex("_display_name");
                do {
                    String path = cursor.getString(pathIndex);
                    Long id = cursor.getLong(idIndex);
                    Long dateModified = cursor.getLong(modifiedIndex);
                    Long size = cursor.getLong(sizeIndex);
                    String displayName = cursor.getString(nameIndex);
                    if (isSupportedPath(path)) {
                        if (!isMatchingMediaType(mediaType, path)) {
                            LogUtils.error("FileHelper", "no support filepath " + path + ", mediaType " + mediaType);
                        } else {
                            Uri withAppendedId = ContentUris.withAppendedId(getContentUri(mediaType), id);
                            FileItem.Builder builder = new FileItem.Builder();
                            builder.setSize(size);
                            builder.name = displayName;
                            builder.isFile = true;
                            builder.path = path;
                            builder.removable = true;
                            // The provider stores date_modified in seconds, so it is scaled to
                            // milliseconds: 1,700,000,000 becomes 1,700,000,000,000.
                            builder.setLastModified(dateModified * 1000L);
                            builder.uri = withAppendedId;
                            builder.type = mediaType;
                            arrayList.add(new FileItem(builder));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            LogUtils.error("FileHelper", "getMainMediaDataFromCursor: SQLiteException happened");
        }
        return arrayList;
    }

    /**
     * Dispatches by media type to a provider query or a file scan, then sorts the result in
     * descending order of the key produced by KeyExtractor(1); an unrecognised media type returns
     * null.
     */
    public static List<FileItem> getMediaFiles(int mediaType, FileItem fileItem) {
        LogUtils.info("FileHelper", "getMediaFiles " + mediaType);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        List<FileItem> mediaFiles = null;
        int IMAGES_ALL = 5;
        // Types 0 and 100 list either one bucket's files or, with no bucket given, the files of
        // every bucket concatenated.
        if (mediaType == 0 || mediaType == 100) {
            if (fileItem != null) {
                mediaFiles = getMediaFilesInBucket(mediaType, fileItem);
            } else {
                LogUtils.info("FileHelper", "get all image files");
                ArrayList allImages = new ArrayList();
                // Type 0 gathers its buckets from the provider (bucket type 5), while type 100
                // gathers them from a folder scan (bucket type 105).
                int bucketType = mediaType != 0 ? 105 : IMAGES_ALL;
                for (FileItem bucket : queryImageBuckets(GlobalContext.getThemedAppContext(), bucketType)) {
                    allImages.addAll(getMediaFilesInBucket(mediaType, bucket));
                }
                mediaFiles = allImages;
            }
        } else if (mediaType == 5 || mediaType == 105) {
            mediaFiles = queryImageBuckets(GlobalContext.getThemedAppContext(), mediaType);
        } else if (mediaType == 3 || mediaType == 4 || mediaType == 103 || mediaType == 104) {
            // Types 3 and 4 query the provider's general files table; types 103 and 104 scan the
            // storage roots instead.
            if (isQueryableMediaType(mediaType)) {
                Cursor cursor = queryCursor(getContentUri(mediaType), null, new String[]{"_id", "_data", "date_modified", "_size", "_display_name", "mime_type"});
                if (cursor == null) {
                    mediaFiles = Collections.emptyList();
                } else {
                    ArrayList arrayList = new ArrayList(64);
                    mediaFiles = arrayList;
                    if (cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex("_data");
                        int idIndex = cursor.getColumnIndex("_id");
                        int modifiedIndex = cursor.getColumnIndex("date_modified");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                        try {
                            do {
                                String path = cursor.getString(pathIndex);
                                Long id = cursor.getLong(idIndex);
                                Long dateModified = cursor.getLong(modifiedIndex);
                                Long size = cursor.getLong(sizeIndex);
                                String displayName = cursor.getString(nameIndex);
                                String mimeType = cursor.getString(mimeTypeIndex);
                                // Unlike getMediaFilesFromCursor, this loop also drops rows whose
                                // mime_type is null, and it checks the media type before the path.
                                if (!isMatchingMediaType(mediaType, path)) {
                                    LogUtils.error("FileHelper", "no support filepath " + path + ", mediaType " + mediaType);
                                } else if (isSupportedPath(path) && mimeType != null) {
                                    Uri withAppendedId = ContentUris.withAppendedId(getContentUri(mediaType), id);
                                    FileItem.Builder builder = new FileItem.Builder();
                                    builder.setSize(size);
                                    builder.name = displayName;
                                    builder.isFile = true;
                                    builder.path = path;
                                    builder.removable = true;
                                    builder.setLastModified(dateModified * 1000L);
                                    builder.uri = withAppendedId;
                                    builder.type = mediaType;
                                    arrayList.add(new FileItem(builder));
                                }
                            } while (cursor.moveToNext());
                        } catch (SQLiteException e) {
                            LogUtils.error("FileHelper", "getOtherMainDataFromCursor: SQLiteException happened");
                        }
                    }
                    // The cursor is closed here after the loop, including when the loop stopped on
                    // SQLiteException.
                    cursor.close();
                }
            } else {
                mediaFiles = scanFiles(Constants.STORAGE, mediaType);
            }
        } else if (mediaType == 1 || mediaType == 2 || mediaType == 101 || mediaType == 102) {
            if (isQueryableMediaType(mediaType)) {
                Cursor cursor = queryCursor(getContentUri(mediaType), null, new String[]{"_id", "_data", "date_modified", "_size", "_display_name"});
                if (cursor == null) {
                    mediaFiles = Collections.emptyList();
                } else {
                    mediaFiles = getMediaFilesFromCursor(cursor, mediaType);
                    cursor.close();
                }
            } else {
                mediaFiles = scanFiles(Constants.STORAGE, mediaType);
            }
        }
        if (mediaFiles != null) {
            try {
                // Sort failures are only logged, so the list is returned in its original order
                // when sorting throws.
                mediaFiles.sort(Comparator.comparing(new KeyExtractor(1)).reversed());
            } catch (ClassCastException e) {
                LogUtils.error("FileHelper", "getMediaFiles: ClassCastException occurred.");
            } catch (UnsupportedOperationException e) {
                LogUtils.error("FileHelper", "getMediaFiles: UnsupportedOperationException occurred.");
            } catch (IllegalArgumentException e) {
                LogUtils.error("FileHelper", "getMediaFiles: IllegalArgumentException occurred.");
            }
        }
        LogUtils.info("FileHelper", "getMediaFiles: Query Takes " + (SystemClock.elapsedRealtime() - elapsedRealtime));
        return mediaFiles;
    }

    /**
     * Returns the canonical path, or an empty string when the file is null or resolving it throws
     * IOException.
     */
    public static String getPathSafely(File file) {
        if (file == null) {
            LogUtils.error("FileHelper", "getPathSafely: File is null.");
            return "";
        }
        String pathFile = "";
        try {
            pathFile = file.getCanonicalPath();
        } catch (IOException e) {
            LogUtils.error("FileHelper", "getPathSafely: Get file path occurs IOException.");
        }
        if (pathFile.length() == 0) {
            LogUtils.error("FileHelper", "getPathSafely: We get empty path!");
        }
        return pathFile;
    }


    /**
     * Collects matching paths under the given folders into a TreeMap and then feeds each folder's
     * path list, in CHUNK_SIZE pieces, to parallel stream consumers that write into one
     * synchronized Vector.
     */
    public static Vector scanFiles(File[] fileArr, int mediaType) {
        Vector vector = new Vector(64);
        TreeMap treeMap = new TreeMap();
        // Media type 100 scans only the top level of each given folder; every other type walks
        // subfolders too.
        boolean recursive = mediaType != 100;
        for (File folder : fileArr) {
            collectPathsByFolder(folder, mediaType, treeMap, recursive);
        }
        for (String folderPath : (Set<String>) treeMap.keySet()) {
            List list = (List) treeMap.get(folderPath);
            int size = list.size();
            // number of chunks of CHUNK_SIZE paths, rounded up
            int total = (CHUNK_SIZE + size - 1) / CHUNK_SIZE;
            if (!list.isEmpty()) {
                // For example, a folder with 1200 paths gives 3 stream elements; the stream is cut
                // to that count and each element is handed to the consumer built with the folder's
                // list and the shared result Vector.
                if (mediaType == 100) {
                    ((Stream) Stream.iterate(0, new IterateOperator(0)).parallel()).limit((long) total).forEach(new ChunkedListConsumer(list, vector));
                } else {
                    ((Stream) Stream.iterate(0, new IterateOperator(1)).parallel()).limit((long) total).forEach(new ChunkConsumer(list, mediaType, vector));
                }
            }
        }
        return vector;
    }

    /**
     * Returns an empty list for a null item; otherwise lists one bucket's media through the
     * provider for types 0–4 or through a one-folder scan for the other types.
     */
    public static List getMediaFilesInBucket(int mediaType, FileItem fileItem) {
        List list;
        if (fileItem == null) {
            return Collections.emptyList();
        }
        if (isQueryableMediaType(mediaType)) {
            String str = fileItem.path;
            // File items and items without a path return null, not an empty list.
            if (fileItem.isFile || str == null) {
                list = null;
            } else {
                // The item's path is used as the bucket_id value in the selection, which matches
                // the id buildImageBuckets passes when it creates provider buckets.
                Cursor queryCursor = queryCursor(getContentUri(mediaType), "bucket_id=" + str, new String[]{"_id", "_data", "date_modified", "_size", "_display_name"});
                if (queryCursor == null) {
                    LogUtils.error("FileHelper", "can't get cursor");
                    return Collections.emptyList();
                }
                list = getMediaFilesFromCursor(queryCursor, mediaType);
                queryCursor.close();
            }
        } else {
            // For non-queryable types the item's path is scanned as a folder; with type 100 this
            // covers only that folder's top level.
            list = scanFiles(new File[]{new File(fileItem.path)}, mediaType);
        }
        LogUtils.info("FileHelper", "get all media files success.");
        return list;
    }

    /**
     * Maps each media-type code and its 100-offset partner to the same external media-store table
     * and returns null for any other code, which queryCursor then turns into a null cursor.
     */
    public static Uri getContentUri(int mediaType) {
        switch (mediaType) {
            case 0:
            case 5:
            case 100:
            case 105:
                return UriUtils.withZeroUserAuthority(MediaStore.Images.Media.getContentUri("external"));
            case 1:
            case 101:
                return UriUtils.withZeroUserAuthority(MediaStore.Video.Media.getContentUri("external"));
            case 2:
            case 102:
                return UriUtils.withZeroUserAuthority(MediaStore.Audio.Media.getContentUri("external"));
            case 3:
            case 4:
            case 103:
            case 104:
                return UriUtils.withZeroUserAuthority(MediaStore.Files.getContentUri("external"));
            default:
                return null;
        }
    }


    /**
     * Returns true for null, blank or extension-less names, and otherwise checks whether the text
     * after the last dot, uppercased with the root locale, is in Constants.SPACE_TAGS: "photo.jpg"
     * looks up "JPG".
     */
    public static boolean isUnsupportedExtension(String str) {
        if (str == null || str.trim().isEmpty()) {
            return true;
        }
        int lastIndexOf = str.lastIndexOf(".");
        if (lastIndexOf < 0) {
            return true;
        }
        // The last dot is searched across the whole string, so "/a.b/file" looks up "B/FILE".
        return Constants.SPACE_TAGS.contains(str.substring(lastIndexOf + 1).toUpperCase(Locale.ROOT));
    }


    /**
     * Null or empty names count as illegal, as does any name containing one of the characters \ /
     * : * ? < > |.
     */
    public static boolean hasIllegalChar(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        for (int index = 0; index < str.length(); index++) {
            if ("\\/:*?<>|".indexOf(str.charAt(index)) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only codes 0 to 4 are answered from the media provider; the 100-offset codes are always
     * found by walking the file system.
     */
    public static boolean isQueryableMediaType(int mediaType) {
        return mediaType == 2 || mediaType == 0 || mediaType == 1 || mediaType == 3 || mediaType == 4;
    }

    /**
     * Checks the path's file type against the set allowed for the media type, treating each code
     * and its 100-offset partner alike; unsupported extensions and unknown codes give false.
     */
    public static boolean isMatchingMediaType(int mediaType, String str) {
        FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(str);
        if (isUnsupportedExtension(str)) {
            return false;
        }
        int fileType = fileTypeInfo.type;
        switch (mediaType) {
            case 0:
            case 100:
                return fileType == 6;
            case 1:
            case 101:
                return fileType == 4;
            case 2:
            case 102:
                return fileType == 5;
            case 3:
            case 103:
                return fileType == 2;
            case 4:
            case 104:
                return fileType == 8 || fileType == 7 || fileType == 9;
            default:
                return false;
        }
    }

    /**
     * Same mapping as isMatchingMediaType but only for the 100-offset codes, so passing 0 to 4
     * always gives false; the file is resolved to its canonical path first.
     */
    public static boolean isMatchingFile(File file, int mediaType) {
        FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(getPathSafely(file));
        if (isUnsupportedExtension(getPathSafely(file))) {
            return false;
        }
        int fileType = fileTypeInfo.type;
        switch (mediaType) {
            case 100:
                return fileType == 6;
            case 101:
                return fileType == 4;
            case 102:
                return fileType == 5;
            case 103:
                return fileType == 2;
            case 104:
                return fileType == 8 || fileType == 7 || fileType == 9;
            default:
                return false;
        }
    }

    /**
     * True when the path has a supported extension and a file type in any of the seven media
     * categories used by the matchers above.
     */
    public static boolean isMediaFile(String str) {
        FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(str);
        if (isUnsupportedExtension(str)) {
            return false;
        }
        int fileType = fileTypeInfo.type;
        if (fileType == 4 || fileType == 6 || fileType == 5 || fileType == 2 || fileType == 8 || fileType == 7 || fileType == 9) {
            return true;
        }
        return false;
    }


    /**
     * An empty or null path is not excluded; exclusion comes from a system-style prefix or a
     * hidden path segment.
     */
    public static boolean isExcludedPath(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The Android folder check here is built from Constants.USER_SPACE_PATH, not the storage
        // path used by isScannableDirectory.
        if (str.startsWith("/system") || str.startsWith("/data") || str.startsWith("data") || str.startsWith("/product") || str.startsWith("/hw_product") || str.startsWith(Constants.USER_SPACE_PATH + "/Android")) {
            return true;
        }
        // Any "/." segment marks a hidden entry, for example "/storage/x/.thumbs/a.jpg", except
        // under two specific dot-named Download subfolders.
        if (str.contains("/.") && !str.contains("/Download/.com.hihonor.collectcenter") && !str.contains("/Download/.tempDragFile")) {
            return true;
        }
        return false;
    }

    /**
     * The hidden-name check uses only the last name component. The Android folder check uses
     * Constants.STORAGE_PATH.
     */
    public static boolean isScannableDirectory(File file) {
        // Non-directories, including missing paths, are never scannable.
        if (file == null || file.getName() == null || !file.isDirectory()) {
            return false;
        }
        if ((file.getName().startsWith(".") && !file.getName().startsWith(".com.hihonor.collectcenter") && !file.getName().startsWith(".tempDragFile")) || file.getPath().startsWith(Constants.STORAGE_PATH + "/Android")) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same hidden-name rule as isScannableDirectory but has no Android folder check;
     * missing paths and directories give false.
     */
    public static boolean isScannableFile(File file) {
        if (file == null || file.getName() == null || !file.isFile()) {
            return false;
        }
        if ((file.getName().startsWith(".") && !file.getName().startsWith(".com.hihonor.collectcenter") && !file.getName().startsWith(".tempDragFile"))) {
            return false;
        }
        return true;
    }

    /**
     * Splits the entries into ten ranges scanned on the shared pool, waits for all ten, and
     * returns the matching file paths while filling the passed-in Vector with the scannable
     * subdirectories.
     */
    public static Vector scanFilesParallel(File[] fileArr, Vector vector, int mediaType) {
        int FILE_COUNT = 10;
        // Range width is the floor of length / 10, and the last range runs to the end: 2505
        // entries give nine ranges of 250 and a last range from 2250 to 2505.
        int BOUNDARIES_LENGTH_INIT = fileArr.length / FILE_COUNT;
        Vector<String> vector2 = new Vector<>(fileArr.length);
        // The latch count equals the number of tasks, and each task counts down once when its
        // range is done.
        CountDownLatch countDownLatch = new CountDownLatch(FILE_COUNT);
        try {
            if (executor == null || executor.isShutdown()) {
                // A pool of 20 threads is created only when none exists or the previous one was
                // shut down.
                executor = ThreadPoolUtils.newThreadPoolExecutor("FileHelper", 20, 20, 0L);
            }
            for (int fileNumber = 0; fileNumber < FILE_COUNT; fileNumber++) {
                int[] boundaries = new int[]{fileNumber * BOUNDARIES_LENGTH_INIT, fileNumber == 9 ? fileArr.length : (fileNumber + 1) * BOUNDARIES_LENGTH_INIT};
                FileScanTask task = new FileScanTask(fileArr, boundaries, vector2, vector, countDownLatch);
                task.mediaType = mediaType;
                executor.execute(task);
            }
            // On interruption the method stops waiting and returns whatever paths the tasks have
            // added so far.
            countDownLatch.await();
        } catch (InterruptedException e) {
            LogUtils.error("FileHelper", " read files no recursive exception:" + e.getMessage());
        } finally {
            // The pool is shut down after every call, so the next call builds a new one; already
            // queued tasks still run to completion.
            if (executor != null) {
                executor.shutdown();
            }
        }
        return vector2;
    }


    /**
     * Walks the folder tree depth first and adds a hidden-gallery FileItem for each file whose
     * name, once decoded, describes an item of the requested media type.
     */
    public static void collectFileItems(File file, ArrayList arrayList, int mediaType) {
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file2 : listFiles) {
            if (file2.isDirectory()) {
                collectFileItems(file2, arrayList, mediaType);
            } else {
                long lastModified = file2.lastModified();
                long length = file2.length();
                String name = file2.getName();
                String pathSafely = getPathSafely(file2);
                String hiddenAlbumPath = HideGalleryUtils.HIDDEN_ALBUM_PATH;
                LinkedHashMap fields;
                if (name == null) {
                    fields = new LinkedHashMap<>();
                } else {
                    String decoded;
                    // Only the text before the last dot is decoded; a name without a dot is
                    // decoded whole.
                    if (name.contains(".")) {
                        decoded = name.substring(0, name.lastIndexOf('.'));
                    } else {
                        decoded = name;
                    }
                    if (TextUtils.isEmpty(decoded)) {
                        decoded = "";
                    } else {
                        // base32-decode the file name without its extension
                        int charCount = decoded.length();
                        // Each character carries 5 bits, so the byte count is rounded down: 16
                        // characters give 10 bytes and 3 characters give 1 byte.
                        int byteCount = charCount * 5 / 8;
                        byte[] bytes = new byte[byteCount];
                        if (byteCount != 0) {
                            int bitOffset = 0;
                            int byteIndex = 0;
                            for (int charIndex = 0; charIndex < charCount; charIndex++) {
                                int tableIndex = decoded.charAt(charIndex) - 48;
                                // Characters outside the table's 80-entry range, or whose entry is
                                // 255, are skipped and add no bits.
                                if (tableIndex >= 0 && tableIndex < 80) {
                                    int value = Base32Table.DECODE_TABLE[tableIndex];
                                    if (value != 255) {
                                        // bitOffset is how many bits of the current byte are
                                        // filled; with 3 or fewer filled, all 5 new bits fit, so
                                        // from offset 0 the value is shifted left by 3, and from
                                        // offset 3 it fills the low 5 bits and completes the byte.
                                        if (bitOffset <= 3) {
                                            bitOffset = (bitOffset + 5) % 8;
                                            if (bitOffset == 0) {
                                                bytes[byteIndex] = (byte) (value | bytes[byteIndex]);
                                                byteIndex++;
                                                if (byteIndex >= byteCount) {
                                                    break;
                                                }
                                            } else {
                                                bytes[byteIndex] = (byte) (value << 8 - bitOffset | bytes[byteIndex]);
                                            }
                                        } else {
                                            // With more than 3 bits filled the value straddles two
                                            // bytes: from offset 5 the new offset is 2, the value
                                            // shifted right by 2 fills the last 3 bits, and the
                                            // value shifted left by 6 starts the next byte.
                                            bitOffset = (bitOffset + 5) % 8;
                                            bytes[byteIndex] |= value >>> bitOffset;
                                            byteIndex++;
                                            if (byteIndex >= byteCount) {
                                                break;
                                            }
                                            bytes[byteIndex] |= value << 8 - bitOffset;
                                        }
                                    }
                                }
                            }
                            decoded = new String(bytes, Charset.forName("UTF-8"));
                        }
                    }
                    // The decoded text must be pipe-separated with 8 fields (the third may be
                    // negative) or with 7 fields; anything else gives an empty map.
                    if (!decoded.matches("\\d+\\|.+\\|(-)?\\d+\\|\\d+\\|.+\\|.+\\|.+\\|.+")
                            && !decoded.matches("\\d+\\|.+\\|\\d+\\|\\d+\\|.+\\|.+\\|.+")) {
                        fields = new LinkedHashMap<>();
                    } else {
                        fields = new LinkedHashMap<>(16);
                        String[] parts = decoded.split("\\|");
                        // Splitting can still yield fewer than 7 parts, for example when a field
                        // contains a pipe pattern that collapses, so this guard keeps the indexes
                        // below in range.
                        if (parts.length < 7) {
                            fields = new LinkedHashMap<>();
                        } else {
                            if (parts.length < 8) {
                                // pad the missing eighth field with null
                                parts = Arrays.copyOf(parts, parts.length + 1);
                            }
                            // The first four fields are parsed as numbers, and any that fail to
                            // parse are stored as 0 instead of aborting the file.
                            int field0 = 0;
                            if (parts[0] != null) {
                                try {
                                    field0 = Integer.parseInt(parts[0]);
                                } catch (NumberFormatException e) {
                                    field0 = 0;
                                }
                            }
                            fields.put(0, field0);
                            int field1 = 0;
                            if (parts[1] != null) {
                                try {
                                    field1 = Integer.parseInt(parts[1]);
                                } catch (NumberFormatException e) {
                                    field1 = 0;
                                }
                            }
                            fields.put(1, field1);
                            int field2 = 0;
                            if (parts[2] != null) {
                                try {
                                    field2 = Integer.parseInt(parts[2]);
                                } catch (NumberFormatException e) {
                                    field2 = 0;
                                }
                            }
                            fields.put(2, field2);
                            long field3 = 0L;
                            if (parts[3] != null) {
                                try {
                                    field3 = Long.parseLong(parts[3]);
                                } catch (NumberFormatException e) {
                                    field3 = 0L;
                                }
                            }
                            fields.put(3, field3);
                            fields.put(4, parts[4]);
                            fields.put(5, parts[5]);
                            fields.put(6, parts[6]);
                            // Field 7 is null when the name had only seven fields.
                            fields.put(7, parts[7]);
                        }
                    }
                }
                // The media type is judged from fields 4 and 5 joined; with an empty map this
                // joins two nulls into "nullnull", which has no dot, so the file is skipped.
                if (isMatchingMediaType(mediaType, fields.get(4) + (String) fields.get(5))) {
                    FileItem.Builder builder = new FileItem.Builder();
                    builder.path = pathSafely;
                    builder.name = name;
                    builder.setLastModified(lastModified);
                    builder.setSize(length);
                    builder.isFile = true;
                    // Items here carry their on-disk path, name, time and size, and are flagged as
                    // hidden-gallery files rather than given a content URI.
                    builder.isHiddenGalleryFile = true;
                    arrayList.add(new FileItem(builder));
                }
            }
        }
    }


    /**
     * Fills the TreeMap with folder path to matching file paths; non-recursive mode records one
     * folder, while recursive mode descends through every scannable subfolder.
     */
    public static void collectPathsByFolder(File file, int mediaType, TreeMap treeMap, boolean recursive) {
        int FILES_COUNT = 2500;
        if (file == null) {
            return;
        }
        // Non-recursive mode always records the folder, using its canonical path as key, even when
        // nothing matched or it could not be listed.
        if (!recursive) {
            String pathSafely = getPathSafely(file);
            File[] listFiles = file.listFiles();
            List paths;
            if (listFiles != null && listFiles.length != 0) {
                Vector<String> matchedPaths = new Vector<>(listFiles.length);
                paths = matchedPaths;
                // At 2500 or more entries the listing is scanned in parallel; the subdirectories
                // it finds are collected into a throwaway Vector because this mode does not
                // descend.
                if (listFiles.length >= FILES_COUNT) {
                    try {
                        paths = scanFilesParallel(listFiles, new Vector(64), mediaType);
                    } catch (NullPointerException e) {
                        LogUtils.error("FileHelper", "read files no recursive exception: " + e.getMessage());
                    }
                } else {
                    for (File file2 : listFiles) {
                        if (isScannableFile(file2)) {
                            if (isMatchingFile(file2, mediaType)) {
                                matchedPaths.add(getPathSafely(file2));
                            }
                        } else {
                            LogUtils.error("FileHelper", " the var is not a file.");
                        }
                    }
                }
            } else {
                // An empty or unreadable folder maps to an empty list.
                paths = Collections.emptyList();
            }
            treeMap.put(pathSafely, paths);
            return;
        }
        File[] listFiles2 = file.listFiles();
        if (!(listFiles2 == null || listFiles2.length == 0)) {
            // Entries are ordered with SortComparator(1) before being scanned.
            Arrays.sort(listFiles2, new SortComparator(1));
            // Recursive mode switches to parallel scanning only above 2500 entries, so exactly
            // 2500 entries are scanned serially here.
            if (listFiles2.length > FILES_COUNT) {
                Vector<File> directories = new Vector<>(64);
                Vector scanFilesParallel = scanFilesParallel(listFiles2, directories, mediaType);
                // A large folder is added only when it has matches, and its subfolders are visited
                // after its own files have been scanned.
                if (!scanFilesParallel.isEmpty()) {
                    treeMap.put(getPathSafely(file), scanFilesParallel);
                }
                for (File file3 : directories) {
                    if (isScannableDirectory(file3)) {
                        collectPathsByFolder(file3, mediaType, treeMap, true);
                    }
                }
                return;
            }
            for (File file4 : listFiles2) {
                if (isScannableFile(file4)) {
                    if (isMatchingFile(file4, mediaType)) {
                        // In the serial branch the key is the entry's getParent() string, and each
                        // matching file is appended to that folder's list, which is created on
                        // first use.
                        List folderPaths = (List) treeMap.getOrDefault(file4.getParent(), new ArrayList(64));
                        folderPaths.add(getPathSafely(file4));
                        treeMap.put(file4.getParent(), folderPaths);
                    }
                } else if (isScannableDirectory(file4)) {
                    collectPathsByFolder(file4, mediaType, treeMap, true);
                }
            }
        }
    }

    /**
     * Scans one index range of a shared entry array, sending matching file paths and scannable
     * subdirectories into Vectors shared by all ten tasks, and then counts down the shared latch.
     */
    public static final class FileScanTask implements Runnable {

        /**
         * Assigned after construction and before the task is submitted, so run sees the requested
         * media type.
         */
        public int mediaType;

        public final File[] files;

        public final int[] bounds;

        /**
         * Shared by all tasks of one scanFilesParallel call and returned by it; Vector's
         * synchronized add keeps concurrent appends intact.
         */
        public final Vector<String> matchedPaths;

        /**
         * Owned by the caller of scanFilesParallel, which recurses into these folders after the
         * parallel scan.
         */
        public final Vector<File> directories;

        public final CountDownLatch latch;

        public FileScanTask(File[] files, int[] bounds, Vector<String> matchedPaths, Vector<File> directories, CountDownLatch latch) {
            this.files = files;
            this.bounds = bounds;
            this.matchedPaths = matchedPaths;
            this.directories = directories;
            this.latch = latch;
        }

        @Override
        public final void run() {
            // The range is half-open, from bounds[0] up to but not including bounds[1], so
            // neighbouring tasks never touch the same entry.
            for (int index = this.bounds[0]; index < this.bounds[1]; index++) {
                if (FileHelper.isScannableFile(this.files[index])) {
                    if (FileHelper.isMatchingFile(this.files[index], this.mediaType)) {
                        this.matchedPaths.add(FileHelper.getPathSafely(this.files[index]));
                    }
                } else if (FileHelper.isScannableDirectory(this.files[index])) {
                    this.directories.add(this.files[index]);
                } else {
                    LogUtils.error("FileHelper", " the var is neither a file nor a directory");
                }
            }
            // The count-down happens once per task after the whole range is processed, which is
            // what lets scanFilesParallel's await return only when every range is done.
            synchronized (FileScanTask.class) {
                this.latch.countDown();
            }
        }
    }
}
