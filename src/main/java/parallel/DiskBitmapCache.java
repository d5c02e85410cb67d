/*
 * Keeps bitmaps on disk as JPEG files in the thumbnail directory, one file per key, named by the
 * decimal SHA-256 digest of the key, with "128" added for the thumbnail variant and ".cache" at
 * the end. cacheBitmap hands a BitmapWriter to the instance's executor and waits for it,
 * decodeFile rebuilds the same name to read the file back, and decodeUri decodes a content URI at
 * reduced size. The static digest is guarded by diskLock and is set only by the constructor, so
 * getInstance must have run before any file name can be built.
 */
package parallel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public final class DiskBitmapCache {
    private static final String TAG = "DiskBitmapCache";

    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Guards the shared checkSum digest in getFileDigest and the inner null check in getInstance.
     */
    public static final ReentrantLock diskLock = new ReentrantLock();

    /**
     * Held for the whole of createFileIfExists, so two callers cannot create the directory or its
     * .nomedia marker at the same time.
     */
    public static final ReentrantLock folderLock = new ReentrantLock();

    public static final ReentrantLock uiLock = new ReentrantLock();

    public final ThreadPoolExecutor executor;

    public static volatile DiskBitmapCache instance = null;

    /**
     * A MessageDigest keeps state between update and digest, so every use in getFileDigest holds
     * diskLock; null until the constructor runs, and null again if SHA-256 is unavailable.
     */
    public static MessageDigest checkSum = null;

    public static final class BitmapWriter implements Runnable {
        public Bitmap bitmap;

        public final boolean compress;

        public final String key;

        public BitmapWriter(String str, Bitmap bitmap, boolean compress) {
            this.key = str;
            this.bitmap = bitmap;
            this.compress = compress;
        }

        @Override // java.lang.Runnable
        public final void run() {
            // Example: digest 1234 with compress set gives <thumbnail dir>/1234128.cache. If
            // getFileDigest returns null, for an empty key or before the digest exists,
            // StringBuilder appends the text null, so the name becomes null.cache or
            // null128.cache.
            StringBuilder sb = new StringBuilder(
                    ThumbnailDirectory.getInstance().getThumbnailDir());
            sb.append(File.separator);
            sb.append(DiskBitmapCache.getFileDigest(this.key));
            if (this.compress) {
                sb.append(128);
            }
            sb.append(".cache");
            String bitmapStoragePath = sb.toString();
            Bitmap bitmap = this.bitmap;
            OutputStream outputStream = null;
            if (DiskBitmapCache.createFileIfExists(
                    ThumbnailDirectory.getInstance().getThumbnailDir())) {
                try {
                    File bitmapStorage = new File(bitmapStoragePath);
                    // An existing cache file is never rewritten here
                    boolean mayWrite = true;
                    // A non-empty existing file is deleted and nothing is written, so a later call
                    // for the same key finds no file and writes afresh; if the delete fails,
                    // createNewFile returns false for the file still there and the write is
                    // skipped too.
                    if (bitmapStorage.exists()) {
                        LogUtils.error(DiskBitmapCache.TAG,
                                "writeBitmapToFile: File exists ,delete and recreate!");
                        // The length test comes first, so an empty file is kept rather than
                        // deleted here; only decodeFile removes empty files.
                        if (bitmapStorage.length() == 0 || bitmapStorage.delete()) {
                            mayWrite = false;
                        } else if (!bitmapStorage.createNewFile()) {
                            LogUtils.error(DiskBitmapCache.TAG,
                                    "writeBitmapToFile: Create cache file error2!");
                            mayWrite = false;
                        }
                    } else if (!bitmapStorage.createNewFile()) {
                        LogUtils.error(DiskBitmapCache.TAG,
                                "writeBitmapToFile: Create cache file error1!");
                        mayWrite = false;
                    }
                    if (mayWrite) {
                        // The stream is opened even when the bitmap is null or recycled, which
                        // leaves an empty file that decodeFile deletes on its next read.
                        outputStream = new BufferedOutputStream(
                                new FileOutputStream(bitmapStorage));
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.compress(DiskBitmapCache.compressFormat, 100, outputStream);
                            outputStream.flush();
                        }
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.error(DiskBitmapCache.TAG,
                            "writeBitmapToFile: FileNotFoundException.");
                } catch (IOException e) {
                    LogUtils.error(DiskBitmapCache.TAG,
                            "writeBitmapToFile: IOException1.");
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            LogUtils.error(DiskBitmapCache.TAG,
                                    "writeBitmapToFile: IOException2.");
                        }
                    }
                }
            } else {
                LogUtils.error(DiskBitmapCache.TAG,
                        "writeBitmapToFile: Create cache file error!");
            }
            // Cleared once the attempt is over, whichever branch ran, so this writer stops holding
            // the bitmap.
            this.bitmap = null;
        }
    }

    /**
     * Ensures str is an existing directory, creating missing parents, holding a .nomedia file,
     * which tells the Android media scanner to skip it. Returns true once the directory exists
     * even if the marker could not be made; false for a null or empty path, or when mkdirs fails,
     * for example because a regular file sits at that path.
     */
    public static boolean createFileIfExists(String str) {
        ReentrantLock reentrantLock = folderLock;
        reentrantLock.lock();
        try {
            if (str != null && !str.isEmpty()) {
                File file = new File(str);
                if (!file.exists() || !file.isDirectory()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
                File noMediaFile = new File(str + File.separator + ".nomedia");
                if (!noMediaFile.exists()) {
                    try {
                        if (!noMediaFile.createNewFile()) {
                            LogUtils.error("DiskBitmapCache",
                                    "createFileIfExists: Create file error!");
                        }
                    } catch (IOException e) {
                        LogUtils.error("DiskBitmapCache",
                                "createFileIfExists: IOException.");
                    }
                } else {
                    LogUtils.error("DiskBitmapCache",
                            "createFileIfExists: file reated.");
                }
                return true;
            }
            LogUtils.error("DiskBitmapCache",
                    "createFileIfExists: The folderPath is null!");
            return false;
        } finally {
            reentrantLock.unlock();
        }
    }

    public static Bitmap decodeFile(String str, boolean thumbnail) {
        StringBuilder sb = new StringBuilder(
                ThumbnailDirectory.getInstance().getThumbnailDir());
        sb.append(File.separator);
        sb.append(getFileDigest(str));
        if (thumbnail) {
            sb.append(128);
        }
        sb.append(".cache");
        File file = new File(sb.toString());
        Bitmap bitmap = null;
        if (!file.exists()) {
            return null;
        }
        // Files that are empty or too large are deleted before decoding
        if ((file.length() > 102400L || file.length() == 0) && !file.delete()) {
            LogUtils.error("DiskBitmapCache", "decodeFile: Delete fail!");
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds pass only fills outWidth and outHeight; the real decode uses sample
                // size 1, so the bitmap comes back at the file's full resolution.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(FileHelper.getPathSafely(file), options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtils.error("DiskBitmapCache",
                            "decodeFile: Stream close error.");
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error("DiskBitmapCache",
                    "decodeFile: IllegalArgumentException.");
        } catch (FileNotFoundException e) {
            LogUtils.error("DiskBitmapCache",
                    "decodeFile: FileNotFoundException.");
        } catch (SecurityException e) {
            LogUtils.error("DiskBitmapCache",
                    "decodeFile: SecurityException.");
        }
        return bitmap;
    }

    public static Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        FileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = FileHelper.getFileDescriptor(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            int outWidth = options.outWidth;
            if (outWidth == -1 || options.outHeight == -1 || options.mCancel) {
                return null;
            }
            // 16384 is 128 times 128. Example: 4000 by 3000 gives sqrt(12000000 / 16384) = 27.06,
            // rounded up to 28; min is min(31, 23) = 23, so 28 stays. BitmapFactory rounds the
            // sample size down to a power of two, here 16, for about 250 by 188 pixels; a 100 by
            // 100 image gets 1.
            int sampleSize = (int) Math.ceil(Math.sqrt(((double) outWidth * options.outHeight) / 16384));
            int min = (int) Math.min(Math.floor(outWidth / 128.0), Math.floor(options.outHeight / 128.0));
            if (min >= sampleSize) {
                sampleSize = min;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (IllegalArgumentException e) {
            LogUtils.error("DiskBitmapCache",
                    "decodeFile: IllegalArgumentException.");
            return null;
        } catch (SecurityException e) {
            LogUtils.error("DiskBitmapCache",
                    "decodeFile: SecurityException.");
            return null;
        } finally {
            if (fileDescriptor != null) {
                try {
                    Os.close(fileDescriptor);
                } catch (ErrnoException e) {
                    LogUtils.error("DiskBitmapCache", "decodeFile: close failed.");
                }
            }
        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes of str as an unsigned decimal string, or null
     * for a null or empty str or when checkSum is not set. The decimal form has no leading zeros,
     * so names vary in length, up to 78 digits.
     */
    public static String getFileDigest(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ReentrantLock reentrantLock = diskLock;
        reentrantLock.lock();
        try {
            MessageDigest messageDigest = checkSum;
            if (messageDigest == null) {
                LogUtils.error(TAG, "getFileDigest: The checkSum is null!");
                return null;
            }
            messageDigest.reset();
            checkSum.update(str.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, checkSum.digest()).toString();
        } finally {
            reentrantLock.unlock();
        }
    }

    public static synchronized DiskBitmapCache getInstance() {
        if (instance == null) {
            ReentrantLock reentrantLock = diskLock;
            reentrantLock.lock();
            try {
                if (instance == null) {
                    instance = new DiskBitmapCache();
                }
            } finally {
                reentrantLock.unlock();
            }
        }
        return instance;
    }

    /**
     * Builds the executor, starts a thread running DelayedTask(0) and sets the static checkSum; if
     * SHA-256 is unavailable checkSum stays null and getFileDigest returns null.
     */
    public DiskBitmapCache() {
        this.executor = ThreadPoolUtils.newThreadPoolExecutor("DiskBitmapCache", 0, 1, 60L);
        new Thread(new DelayedTask(0)).start();
        try {
            checkSum = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("DiskBitmapCache",
                    "initCheckSum: sCheckSum NoSuchAlgorithmException.");
            checkSum = null;
        }
        ReentrantLock reentrantLock = uiLock;
        reentrantLock.lock();
        try {
            MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("DiskBitmapCache",
                    "initUiCheckSum: sUiCheckSum NoSuchAlgorithmException.");
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Writes bitmap under key str and blocks the calling thread until the writer finishes, so the
     * attempt is over when this returns; thumbnail picks the "128" name variant.
     */
    public final void cacheBitmap(Bitmap bitmap, String str, boolean thumbnail) {
        BitmapWriter bitmapWriter = new BitmapWriter(str, bitmap, thumbnail);
        Future<?> submit = this.executor.submit(bitmapWriter);
        try {
            // For a Runnable task, get returns null on success, so the info line follows every
            // completed write.
            if (submit.get() == null) {
                LogUtils.info("DiskBitmapCache", "localDiskCache: The processor is executed!");
            }
        } catch (InterruptedException e) {
            LogUtils.error("DiskBitmapCache",
                    "localDiskCache: Find an InterruptedException!");
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            LogUtils.error("DiskBitmapCache",
                    "localDiskCache: Find an ExecutionException!");
        }
    }
}
