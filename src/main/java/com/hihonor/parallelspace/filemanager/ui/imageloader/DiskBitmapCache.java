/*
 * Stores thumbnail bitmaps as JPEG files in the local thumbnail directory and reads them back,
 * naming each file after a SHA-256 digest of the source path. WriteProcessor runs on the
 * instance's executor and compresses a bitmap into thumbDir/<decimal digest>[128].cache.
 * decodeFile rebuilds the same name to load it, so the two must build paths identically.
 * getMD5CachedFiles lists those .cache files and clearDiskBitmapCache deletes them through
 * ClearDiskCacheProcessor; callers wait on each task's Future. Two static digests, each behind its
 * own lock, are shared by all callers, a third lock serializes creating the directory and its
 * .nomedia marker, and decodeUri and decodeFileDescriptor decode content directly without touching
 * the cache.
 */
package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.path.PathManager;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;
import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Obtain it through getInstance. The private constructor is what initializes both digests, so the
 * static getFileDigest overloads return null until the first getInstance call has finished.
 */
public class DiskBitmapCache {
    private static final String TAG = "DiskBitmapCache";

    private static final String FILE_NAME_SUFFIX_CACHE = ".cache";

    private static final int MAX_FILE_NAME_LENGTH = 50;

    private static final int MIN_FILE_NAME_LENGTH = 20;

    private static final String FILE_NAME_SUFFIX_NOMEDIA = ".nomedia";

    private static final String MESSAGE_DIGEST_SHA_256 = "SHA-256";

    /**
     * Cache files are written only in this format at COMPRESS_QUALITY, so any alpha channel in the
     * source bitmap is lost on disk.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Used three ways: appended to a cache file name to mark the large variant, as the target side
     * and 128*128 pixel budget in decodeUri, and as the fallback upper bound in
     * computeInitialSampleSize.
     */
    private static final int BIG_WIDTH = 128;

    private static final int UNCONSTRAINED = -1;

    /**
     * Serves as the positive signum for BigInteger, so digests print without a minus sign, and as
     * the value 1 for sample sizes.
     */
    private static final int DEFAULT_SIG_NUM = 1;

    private static final int DEFAULT_RADIX = 16;

    private static final int COMPRESS_QUALITY = 100;

    /**
     * 102400 bytes; decodeFile deletes any cache file larger than this.
     */
    private static final int MAX_BITMAP_SIZE = 100 * 1024;

    private static final int CORE_POOL_SIZE_0 = 0;

    private static final long KEEP_ALIVE_TIME = 60L;

    private static final int CORE_POOL_SIZE_3 = 3;

    private static final int MAX_POOL_SIZE = 1;

    private static final int MAX_WIDTH = 168;

    private static final int MIN_WIDTH = 96;

    /**
     * MessageDigest keeps internal state between update and digest, so this shared instance is
     * only touched while REENTRANT_LOCK is held.
     */
    private static MessageDigest sCheckSum = null;

    /**
     * Has its own digest and lock, so the two getFileDigest overloads do not block each other.
     */
    private static MessageDigest sUiCheckSum = null;

    private static volatile DiskBitmapCache sCacheInstance = null;

    /**
     * Guards sCheckSum and also the lazy creation of sCacheInstance.
     */
    private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();

    /**
     * Serializes createFileIfExists, so the constructor's background thread and concurrent writers
     * do not race on mkdirs and the .nomedia marker.
     */
    private static final ReentrantLock REENTRANT_FILE_LOCK = new ReentrantLock();

    private static final ReentrantLock UI_REENTRANT_LOCK = new ReentrantLock();

    private final ExecutorService mCacheExecutorService;

    private DiskBitmapCache() {
        // Configured with no core threads, a maximum of one and a keep-alive of 60. Every write
        // and clear task of this instance is submitted here.
        mCacheExecutorService = ThreadPoolUtils.newThreadPoolExecutor(TAG, CORE_POOL_SIZE_0, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME);
        // Runs on its own thread so the constructor does not wait on disk I/O. writeBitmapToFile
        // calls createFileIfExists again before each write, so writes do not depend on this thread
        // having finished.
        new Thread(DiskBitmapCache::createThumbnailDirectory).start();
        initCheckSum();
        initUiCheckSum();
    }

    /**
     * createThumbnailDirectory
     *
     */
    public static void createThumbnailDirectory() {

        // local thumbnail path
        createFileIfExists(PathManager.getInstance().getLocalThumbnailPath());
    }

    /**
     * getFileDigest
     *
     * @param fileName fileName
     * @return String
     */
    public static String getFileDigest(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        REENTRANT_LOCK.lock();
        try {
            if (sCheckSum == null) {
                LogUtils.error(TAG, "getFileDigest: The checkSum is null!");
                return null;
            }

            // reset discards any leftover state, so each call hashes only this name.
            sCheckSum.reset();

            sCheckSum.update(fileName.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the 32 digest bytes a non-negative number, and toString() prints it
            // in decimal, up to 78 digits, normally well above the 20-character minimum that
            // getMD5CachedFiles requires.
            return new BigInteger(DEFAULT_SIG_NUM, sCheckSum.digest()).toString();
        } finally {
            REENTRANT_LOCK.unlock();
        }
    }

    /**
     * create new file
     *
     * @param folderName String
     * @return boolean
     */
    private static boolean createFileIfExists(String folderName) {
        REENTRANT_FILE_LOCK.lock();
        try {
            if (folderName == null || folderName.isEmpty()) {
                LogUtils.error(TAG, "createFileIfExists: The folderPath is null!");
                return false;
            }
            File folderDir = new File(folderName);
            // Creates the directory and any missing parents unless it already exists as a
            // directory. If a plain file sits at this path, mkdirs fails and the method returns
            // false.
            if (!(folderDir.exists() && folderDir.isDirectory()) && !folderDir.mkdirs()) {
                return false;
            }
            // The .nomedia marker asks the Android media scanner to skip these thumbnails. Failing
            // to create it is only logged, and the method still returns true once the directory
            // exists.
            File media = new File(folderName + File.separator + FILE_NAME_SUFFIX_NOMEDIA);
            if (!media.exists()) {
                try {
                    if (!media.createNewFile()) {
                        LogUtils.error(TAG, "createFileIfExists: Create file error!");
                    }
                } catch (IOException e) {
                    LogUtils.error(TAG, "createFileIfExists: IOException.");
                }
            } else {
                LogUtils.error(TAG, "createFileIfExists: file reated.");
            }
            return true;
        } finally {
            REENTRANT_FILE_LOCK.unlock();
        }
    }

    /**
     * getInstance
     *
     * @return DiskBitmapCache
     */
    public synchronized static DiskBitmapCache getInstance() {
        if (sCacheInstance == null) {
            REENTRANT_LOCK.lock();
            try {
                if (sCacheInstance == null) {
                    sCacheInstance = new DiskBitmapCache();
                }
            } finally {
                REENTRANT_LOCK.unlock();
            }
        }
        return sCacheInstance;
    }

    /**
     * getFileDigest
     *
     * @param uri    String
     * @param sureId long
     * @return String
     */
    public static String getFileDigest(String uri, long sureId) {
        if (TextUtils.isEmpty(uri)) {
            LogUtils.error(TAG, "getFileDigest: The filePath is illegal!");
            return null;
        }

        UI_REENTRANT_LOCK.lock();
        try {
            if (sUiCheckSum == null) {
                LogUtils.error(TAG, "getFileDigest: The uiCheckSum is null!");
                return null;
            }

            sUiCheckSum.reset();

            sUiCheckSum.update(uri.getBytes(StandardCharsets.UTF_8));
            // The decimal text of sureId is hashed right after the uri bytes, so one uri with ids
            // 7 and 8 gets two different names.
            sUiCheckSum.update(String.valueOf(sureId).getBytes(StandardCharsets.UTF_8));
            // Radix 16 gives lowercase hex without leading zeros, unlike the decimal text of the
            // single-argument overload.
            return new BigInteger(DEFAULT_SIG_NUM, sUiCheckSum.digest()).toString(DEFAULT_RADIX);
        } finally {
            UI_REENTRANT_LOCK.unlock();
        }
    }

    /**
     * initCheckSum
     *
     */
    private static void initCheckSum() {
        try {
            // If SHA-256 is unavailable the digest stays null, and the single-argument
            // getFileDigest then returns null.
            sCheckSum = MessageDigest.getInstance(MESSAGE_DIGEST_SHA_256);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "initCheckSum: sCheckSum NoSuchAlgorithmException.");
            sCheckSum = null;
        }
    }

    /**
     * initUiCheckSum
     *
     */
    private static void initUiCheckSum() {
        UI_REENTRANT_LOCK.lock();
        try {
            sUiCheckSum = MessageDigest.getInstance(MESSAGE_DIGEST_SHA_256);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "initUiCheckSum: sUiCheckSum NoSuchAlgorithmException.");
            sUiCheckSum = null;
        } finally {
            UI_REENTRANT_LOCK.unlock();
        }
    }

    /**
     * baseFileName is the full path built by WriteProcessor. The method ensures the thumbnail
     * directory exists, then an empty file at that path, and only then streams the JPEG into it.
     */
    private static void writeBitmapToFile(Bitmap bitmap, String baseFileName) {
        OutputStream os = null;
        try {
            if (!createFileIfExists(PathManager.getInstance().getLocalThumbnailPath())) {
                LogUtils.error(TAG, "writeBitmapToFile: Create cache file error!");
                return;
            }
            File file = new File(baseFileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    LogUtils.error(TAG, "writeBitmapToFile: Create cache file error1!");
                    return;
                }
            } else {
                LogUtils.error(TAG, "writeBitmapToFile: File exists ,delete and recreate!");
                // An existing file is replaced only when it is non-empty and can be deleted. A
                // zero-length or undeletable file makes the method return without writing.
                if ((file.length() == 0) || !file.delete()) {
                    return;
                }
                if (!file.createNewFile()) {
                    LogUtils.error(TAG, "writeBitmapToFile: Create cache file error2!");
                    return;
                }
            }
            os = new BufferedOutputStream(new FileOutputStream(file));

            // A null or recycled bitmap leaves the freshly created file empty, and decodeFile
            // later deletes zero-length files.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, os);
                os.flush();
            }
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "writeBitmapToFile: FileNotFoundException.");
        } catch (IOException e) {
            LogUtils.error(TAG, "writeBitmapToFile: IOException1.");
        } finally {
            // Closing in finally releases the file on every path, including after a failed
            // compress.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "writeBitmapToFile: IOException2.");
                }
            }
        }
    }

    /**
     * decode file to bitmap
     *
     * @param pathName String
     * @param isBig    boolean
     * @return Bitmap
     */
    public Bitmap decodeFile(String pathName, boolean isBig) {
        // Must match WriteProcessor.run exactly: digest of pathName, then "128" when isBig, then
        // ".cache". The large and small thumbnails of one source therefore sit side by side.
        StringBuilder baseFilePathBuilder = new StringBuilder(PathManager.getInstance().getLocalThumbnailPath())
            .append(File.separator).append(getFileDigest(pathName));
        if (isBig) {
            baseFilePathBuilder.append(BIG_WIDTH);
        }
        String baseFilePath = baseFilePathBuilder.append(FILE_NAME_SUFFIX_CACHE).toString();
        File file = new File(baseFilePath);
        if (!file.exists()) {
            return null;
        }
        // Files over 102400 bytes or of zero length are removed. When the delete succeeds the code
        // falls through, the FileInputStream below throws FileNotFoundException, and null is
        // returned after logging.
        if ((file.length() > MAX_BITMAP_SIZE) || (file.length() == 0)) {
            if (!file.delete()) {
                LogUtils.error(TAG, "decodeFile: Delete fail!");
                return null;
            }
        }
        Bitmap targetBitmap = null;
        try (FileInputStream fail = new FileInputStream(file)) {
            BitmapFactory.Options bitmapFactoryOption = new BitmapFactory.Options();
            // The bounds pass reads only the header by path. The full decode below reads the
            // already-open stream at sample size 1, so the thumbnail comes back at its stored
            // size.
            bitmapFactoryOption.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FileUtil.getPathSafely(file), bitmapFactoryOption);
            bitmapFactoryOption.inJustDecodeBounds = false;
            bitmapFactoryOption.inSampleSize = 1;
            targetBitmap = BitmapFactory.decodeStream(fail, null, bitmapFactoryOption);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "decodeFile: IllegalArgumentException.");
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "decodeFile: FileNotFoundException.");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "decodeFile: SecurityException.");
        } catch (IOException e) {
            LogUtils.error(TAG, "decodeFile: Stream close error.");
        }
        return targetBitmap;
    }

    /**
     * decodeFileDescriptor
     *
     * @param descriptor FileDescriptor
     * @return Bitmap
     */
    public Bitmap
        decodeFileDescriptor(FileDescriptor descriptor) {
        // A null descriptor gives null. Between the header pass and the full decode only
        // inJustDecodeBounds changes, so the image is decoded at its original size.
        if (descriptor == null) {
            LogUtils.error(TAG, "decodeFileDescriptor params error.");
            return null;
        }

        BitmapFactory.Options optionsk = new BitmapFactory.Options();
        optionsk.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(descriptor, null, optionsk);
        optionsk.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(descriptor, null, optionsk);
    }

    /**
     * decode uri to bitmap
     *
     * @param uri Uri
     * @return Bitmap
     */
    public Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        Bitmap bmp = null;
        FileDescriptor fd = null;
        try {
            // fd is a field of the method, not the try, so the finally block can close it on every
            // path, including the early return below.
            fd = FileUtil.getFileDescriptorByUri(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            // A failed header decode leaves outWidth or outHeight at -1, and mCancel reports a
            // cancelled decode. Either way null is returned, and the finally block still closes
            // fd.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Aims at about 128 pixels per side with at most 128*128 = 16384 pixels. See
            // computeInitialSampleSize for worked numbers.
            options.inSampleSize = computeInitialSampleSize(options, BIG_WIDTH, BIG_WIDTH * BIG_WIDTH);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // ARGB_8888 takes 4 bytes per pixel and keeps full colour and alpha.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "decodeFile: IllegalArgumentException.");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "decodeFile: SecurityException.");
        } finally {
            if (fd != null) {
                try {
                    Os.close(fd);
                } catch (ErrnoException e) {
                    LogUtils.error(TAG, "decodeFile: close failed.");
                }
            }
        }
        return bmp;
    }

    /**
     * computeInitialSampleSize
     *
     * @param options         BitmapFactory.Options
     * @param minSideLength   int
     * @param maxNumOfPixels int
     * @return int
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // lowerBound is the smallest factor that keeps w*h/factor^2 within maxNumOfPixels, and
        // upperBound is the largest that keeps both sides at least minSideLength. For 1024x768
        // with 128 and 16384, lowerBound = ceil(sqrt(48)) = 7 and upperBound = min(8, 6) = 6, so 7
        // is returned. For 512x512 both bounds are 4 and 4 is returned. For 100x100, lowerBound is
        // 1 and upperBound is 0, so 1 is returned rather than 0.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? DEFAULT_SIG_NUM :
            (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? BIG_WIDTH :
            (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the bounds conflict, the pixel budget wins over the minimum side length.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With both constraints set, as decodeUri passes them, upperBound is returned, which keeps
        // the largest image that still meets both limits.
        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return DEFAULT_SIG_NUM;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * clearDiskBitmapCache
     *
     * @param cachedFiles the cached files
     */
    public void clearDiskBitmapCache(File[] cachedFiles) {
        // Null or empty input returns at once, which also covers a null from File.listFiles in
        // getMD5CachedFiles.
        if (cachedFiles == null || cachedFiles.length <= 0) {
            LogUtils.error(TAG, "the cached files are empty, don't need to clear");
            return;
        }
        ClearDiskCacheProcessor processor = new ClearDiskCacheProcessor(cachedFiles);
        Future<?> future = mCacheExecutorService.submit(processor);
        try {

            // future.get blocks the caller until every delete has been tried. The Future of a
            // Runnable yields null on normal completion, so this log marks success.
            if (future.get() == null) {
                LogUtils.info(TAG, "clear disk cache: The processor is executed!");
            }
        } catch (ExecutionException | InterruptedException e) {
            LogUtils.error(TAG, "clear disk cache occur exception : " + e.getMessage());
        }
    }

    /**
     * localDiskCache
     *
     * @param bitmap   Bitmap
     * @param filePath String
     * @param isBig    boolean
     */
    public void localDiskCache(Bitmap bitmap, String filePath, boolean isBig) {
        // Blocks until the JPEG is written, so a decodeFile issued after this returns can find the
        // file.
        WriteProcessor writeProcessor = new WriteProcessor(filePath, bitmap, isBig);
        Future<?> future = mCacheExecutorService.submit(writeProcessor);
        try {
            if (future.get() == null) {
                LogUtils.info(TAG, "localDiskCache: The processor is executed!");
            }
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "localDiskCache: Find an InterruptedException!");
            // Restores the interrupt flag that future.get cleared, so code up the call stack can
            // still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            LogUtils.error(TAG, "localDiskCache: Find an ExecutionException!");
        }
    }

    /**
     * getMD5CachedFiles
     *
     * @param path String
     * @return File[]
     */
    public File[] getMD5CachedFiles(String path) {
        // An empty array, not null, is returned for a missing path or a non-directory.
        File[] cachedFiles = new File[0];
        if (path == null || path.isEmpty()) {
            LogUtils.error(TAG, "don't need to clear disk bitmap cache");
            return cachedFiles;
        }

        File targetDir = new File(path);
        if (!(targetDir.exists() && targetDir.isDirectory())) {
            return cachedFiles;
        }
        // File.listFiles returns null on an I/O error, and that null is passed straight back to
        // the caller.
        cachedFiles = targetDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only names longer than 20 characters that end with ".cache" are kept, so the
                // 8-character ".nomedia" marker is never deleted.
                return name.length() > MIN_FILE_NAME_LENGTH && name.endsWith(FILE_NAME_SUFFIX_CACHE);
            }
        });
        return cachedFiles;
    }

    /**
     * Static, with a private constructor, so only this class creates it, through localDiskCache.
     */
    public static class WriteProcessor implements Runnable {
        private final String mSavePath;

        private final boolean mIsBig;

        private Bitmap mBitmap;

        private WriteProcessor(String savePath, Bitmap bitmap, boolean isBig) {
            mSavePath = savePath;
            mBitmap = bitmap;
            mIsBig = isBig;
        }

        @Override
        public void run() {
            StringBuilder filePathBuilder = new StringBuilder(PathManager.getInstance().getLocalThumbnailPath())
                .append(File.separator).append(getFileDigest(mSavePath));

            if (mIsBig) {
                filePathBuilder.append(BIG_WIDTH);
            }

            filePathBuilder.append(FILE_NAME_SUFFIX_CACHE);
            String fileName = filePathBuilder.toString();
            writeBitmapToFile(mBitmap, fileName);
            // Clears the reference after writing, so the task no longer holds the bitmap.
            mBitmap = null;
        }
    }

    /**
     * An inner class, created only by clearDiskBitmapCache with an array already checked to be
     * non-empty.
     */
    public class ClearDiskCacheProcessor implements Runnable {
        private final File[] md5CachedFiles;

        private ClearDiskCacheProcessor(File[] files) {
            md5CachedFiles = files;
        }

        @Override
        public void run() {
            int failedCount = 0;
            // Each file is deleted on its own, and a failure is counted without stopping the loop.
            // With 5 files of which 1 fails, the log reads deleted: 4, failed to delete: 1.
            for (File deletedFile : md5CachedFiles) {
                boolean res = deletedFile.delete();
                if (!res) {
                    failedCount++;
                }
            }
            LogUtils.info(TAG, "clear disk cache is complete, deleted: " + (md5CachedFiles.length - failedCount)
                + ", failed to delete: " + failedCount);
        }
    }
}
