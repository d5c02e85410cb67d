/*
 * Loads the thumbnail for one file in the background and hands it to an image view. run looks in
 * the in-memory LRU cache first, then in DiskBitmapCache, and only then builds a bitmap from the
 * file itself according to its type code. Images are either decoded directly or built with
 * ThumbnailUtils, and videos come from MediaStore or from ThumbnailUtil. A new bitmap goes into
 * the memory cache and, on some paths, the disk cache. The result reaches the view through a
 * FileIconHandler message that carries either the bitmap or an icon resource id. mIsBigThumbnail
 * switches every step between the small and the big variant, and mFilePath is set to null when run
 * ends.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.CancellationSignal;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Size;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.CommonSharedUtil;
import parallel.GlobalContext;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.filemanager.ui.imageloader.DiskBitmapCache;
import com.hihonor.parallelspace.filemanager.utils.UriUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * A Runnable that holds the view only weakly, so a view that is scrolled away or destroyed can be
 * collected while the work is still running.
 */
public class AbsThumbnailThread implements Runnable {
    private static final String TAG = "AbsThumbnailThread";

    private static final int MAX_SLEEP = 2000;

    /**
     * Requested size for a big thumbnail, used both by ThumbnailUtils.createImageThumbnail and as
     * the MINI_KIND choice for videos.
     */
    private static final int DEFAULT_MINI_KIND_WIDTH = 512;

    private static final int DEFAULT_MINI_KIND_HEIGHT = 384;

    /**
     * Gray level of the border drawn around video thumbnails: argb(255, 172, 172, 172).
     */
    private static final int ARGB_COLOR = 172;

    private static final int ARGB_COLOR_ALPHA = 255;

    private final FileCache mFileCache;

    private static final int DEFAULT_FILE_TYPE = -1;

    /**
     * File length limit in bytes. A file shorter than this is first tried with a full-resolution
     * decode, and only longer files are sent straight to ThumbnailUtils.
     */
    private static final int DEFAULT_MAX_SIZE = 10240;

    public int mMaxSize = DEFAULT_MAX_SIZE;

    /**
     * Base size of the square crop for big video thumbnails, multiplied by screen density; at
     * density 3 it gives 40 * 3 = 120 px.
     */
    private static final int VIDEO_BITMAP_HEIGHT = 40;

    private static final int VIDEO_BITMAP_WIDTH = 40;

    /**
     * Scale applied to big video thumbnails before they are cached and returned, so a 120x120 crop
     * becomes 90x90.
     */
    private static final float MATRIX_SXY = 0.75f;

    private final WeakReference<HwImageView> mWeakRefFileIcon;

    private static final String WHERE_CLAUSE = MediaStore.Video.Media.DATA + " = ? ";

    /**
     * Largest width or height that decodeFile accepts, and the square size to which setBitmapValue
     * crops big thumbnails.
     */
    public int mMaxBitMapSize = 96;

    private static final String[] PROJECTIONS = new String[]{MediaStore.Video.Media._ID};

    private static final int DEFAULT_POSITION = -1;

    /**
     * Hash used when no FileCache is given; run only compares hashes when mFileCache is non-null.
     */
    private static final int DEFAULT_HASH_CODE = 1;

    private static final int DEFAULT_ID = -1;

    private boolean isBitmapNotRecycled(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * For big thumbnails returns 512x384, otherwise 96x96.
     */
    private Size getThumbnailSize(boolean needBigBitmap) {
        Size size;
        if (needBigBitmap) {
            size = new Size(DEFAULT_MINI_KIND_WIDTH, DEFAULT_MINI_KIND_HEIGHT);
        } else {
            size = new Size(DEFAULT_MAX_BITMAP_SIZE, DEFAULT_MAX_BITMAP_SIZE);
        }
        return size;
    }

    /**
     * Defaults to false, which selects the small path in every size, crop, cache key and
     * MediaStore kind decision.
     */
    public boolean mIsBigThumbnail;

    /**
     * constructor
     *
     * @param fileType fileType
     * @param position position
     * @param fileCache fileCache
     * @param filePath filePath
     * @param view view
     */
    public AbsThumbnailThread(int fileType, int position, FileCache fileCache, String filePath, HwImageView view) {
        // The FileCache hash is captured now so that run can check, before writing an icon
        // resource into it, that the object still hashes the same.
        mFileCache = fileCache;
        mHashCode = fileCache != null ? fileCache.hashCode() : DEFAULT_HASH_CODE;
        mFilePath = filePath;
        mFileType = fileType;
        mWeakRefFileIcon = new WeakReference<>(view);
        mPosition = position;
    }

    private static final int DEFAULT_MAX_BITMAP_SIZE = 96;

    private int mFileType = DEFAULT_FILE_TYPE;

    private String mFilePath;

    /**
     * bitmap1 is always an intermediate and is freed. bitmap2 is freed only in big mode, because
     * in small mode it is the bitmap that is returned to the caller.
     */
    private void proFinallyRecycle(Bitmap bitmap1, Bitmap bitmap2) {
        if (isBitmapNotRecycled(bitmap1)) {
            bitmap1.recycle();
        }
        if (mIsBigThumbnail && isBitmapNotRecycled(bitmap2)) {
            bitmap2.recycle();
        }
    }

    /**
     * originBitMap is returned unchanged only when createImageThumbnail throws. In big mode the
     * result is center-cropped to mMaxBitMapSize square and the larger input is recycled, so
     * 512x384 becomes 96x96.
     */
    private Bitmap setBitmapValue(Bitmap originBitMap) {
        Bitmap resultBitmap = originBitMap;
        try {
            CancellationSignal cancellationSignal = new CancellationSignal();
            resultBitmap = ThumbnailUtils.createImageThumbnail(new File(mFilePath), getThumbnailSize(mIsBigThumbnail),
                    cancellationSignal);
        } catch (IOException e) {
            LogUtils.error(TAG, "run: IOException occurred.");
        }
        if (mIsBigThumbnail) {
            resultBitmap = ThumbnailUtils.extractThumbnail(resultBitmap, mMaxBitMapSize, mMaxBitMapSize,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return resultBitmap;
    }

    /**
     * Tries the MediaStore thumbnail first and falls back to decoding a frame from the file. In
     * big mode it crops, then draws a gray hairline border on a mutable ARGB_8888 copy. It scales
     * that copy by 0.75 in big mode, writes it to the disk cache and returns it. Returns null when
     * there is no context or no frame.
     */
    private Bitmap getVideoThumbnailExt(Context context, int mediaKind) {
        if (context == null) {
            return null;
        }
        Bitmap thumbnail = null;
        Bitmap thumbBitmap = null;
        // scaled copy that is returned in big thumbnail mode
        Bitmap bitmap = null;
        try {
            thumbnail = getVideoThumbnail(context, mediaKind);
            LogUtils.info(TAG, "getVideoThumbnailExt: getVideoThumbnail takes.");
            if (thumbnail == null) {
                thumbnail = ThumbnailUtil.createVideoThumbnail(mFilePath);
                LogUtils.info(TAG, "getVideoThumbnailExt: createVideoThumbnail takes.");
                if (thumbnail == null) {
                    return null;
                }
            }
            thumbnail = extractVideoBitmap(thumbnail);
            // Canvas needs a mutable bitmap, so the border is drawn on this copy and not on the
            // thumbnail itself.
            thumbBitmap = Bitmap.createBitmap(thumbnail).copy(Bitmap.Config.ARGB_8888, true);
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(Color.argb(ARGB_COLOR_ALPHA, ARGB_COLOR, ARGB_COLOR, ARGB_COLOR));
            rectPaint.setStyle(Paint.Style.STROKE);

            Canvas canvas = new Canvas(thumbBitmap);
            canvas.drawRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight(), rectPaint);
            canvas.save();
            canvas.restore();
            if (isBitmapNotRecycled(thumbBitmap)) {
                if (mIsBigThumbnail) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(MATRIX_SXY, MATRIX_SXY);
                    bitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(),
                            thumbBitmap.getHeight(), matrix, true);
                }
                // The disk cache gets the same bitmap that is returned: the scaled copy in big
                // mode, the bordered copy otherwise.
                DiskBitmapCache.getInstance().localDiskCache(mIsBigThumbnail ? bitmap : thumbBitmap, mFilePath,
                        mIsBigThumbnail);
            }
        } finally {
            proFinallyRecycle(thumbnail, thumbBitmap);
        }
        return mIsBigThumbnail ? bitmap : thumbBitmap;
    }

    /**
     * Looks up the MediaStore _ID of the row whose DATA equals this path, querying the main user's
     * URI. With several matching rows the loop keeps the last id. With no rows, or a null cursor,
     * it returns null without asking for a thumbnail.
     */
    private Bitmap getVideoThumbnail(Context context, int mediaType) {
        Bitmap returnBitMap;
        int id = 0;
        Cursor videoCursor = context.getContentResolver().query(UriUtil.getMainUserUri(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PROJECTIONS, WHERE_CLAUSE,
                new String[]{mFilePath}, null);
        try {
            if (videoCursor != null && videoCursor.getCount() != 0) {
                if (videoCursor.moveToFirst()) {
                    int columnIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                    do {
                        id = videoCursor.getInt(columnIndex);
                    } while (videoCursor.moveToNext());
                }
                returnBitMap = MediaStore.Video.Thumbnails.getThumbnail(
                        context.getContentResolver(), id, getThumbnailType(mIsBigThumbnail), null);
            } else {
                returnBitMap = null;
            }
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return returnBitMap;
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field.
     */
    private int getThumbnailType(boolean mIsBigThumbnail) {
        return mIsBigThumbnail ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND;
    }

    /**
     * Only big mode changes the bitmap: a density-scaled square center crop that recycles the
     * input. Small mode returns the input as it is.
     */
    private Bitmap extractVideoBitmap(Bitmap thumbnail) {
        Bitmap bigBitmap = thumbnail;
        if (mIsBigThumbnail && isBitmapNotRecycled(thumbnail)) {
            int extractThumbnailWidthAndHeight = (int) (VIDEO_BITMAP_WIDTH * CommonSharedUtil.getDensity());
            bigBitmap = ThumbnailUtils.extractThumbnail(thumbnail, extractThumbnailWidthAndHeight,
                    extractThumbnailWidthAndHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bigBitmap;
    }

    /**
     * -1 serves as the marker meaning the message carries a bitmap and not an icon id.
     */
    private void complete(Bitmap bitmap) {
        complete(bitmap, DEFAULT_FILE_TYPE);
    }

    /**
     * Sends what=3 with the bitmap in obj, or what=4 with the icon id in arg2, and the list
     * position in arg1 in both cases. If the view has already been collected, nothing is sent and
     * the position is reset to -1.
     */
    private void complete(Bitmap bitmap, int thumbnailNum) {
        HwImageView hwImageView = null;
        if (mWeakRefFileIcon != null) {
            hwImageView = mWeakRefFileIcon.get();
        }
        if (hwImageView == null) {
            mPosition = DEFAULT_POSITION;
            return;
        }
        LogUtils.info(TAG, "complete: Complete send.");
        FileIconHandler handler = new FileIconHandler(mWeakRefFileIcon, mPosition);
        Message msg = handler.obtainMessage();
        if (thumbnailNum == DEFAULT_FILE_TYPE) {
            // 3: bitmap ready
            msg.what = 3;
            msg.arg1 = mPosition;
            msg.obj = bitmap;
        } else {
            // 4: fall back to an icon resource
            msg.what = 4;
            msg.arg1 = mPosition;
            msg.arg2 = thumbnailNum;
        }
        handler.sendMessage(msg);
    }

    /**
     * Reads only the bounds first, so dimensions are known without allocating pixels. Any image
     * wider or taller than mMaxBitMapSize is rejected, so with the default of 96 a 100x50 image
     * returns null and the caller falls back to ThumbnailUtils. Small images are decoded at full
     * resolution.
     */
    private Bitmap decodeFile(File file) {
        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            try {
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getCanonicalPath(), newOpts);
                int outWidth = newOpts.outWidth;
                int outHeight = newOpts.outHeight;
                if (outWidth > mMaxBitMapSize || outHeight > mMaxBitMapSize) {
                    return null;
                }
                newOpts.inJustDecodeBounds = false;
                newOpts.inSampleSize = 1;
                fileInputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, newOpts);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "decodeFile: IllegalArgumentException");
            } catch (FileNotFoundException e) {
                LogUtils.error(TAG, "decodeFile: FileNotFoundException");
            } catch (SecurityException e) {
                LogUtils.error(TAG, "decodeFile: SecurityException");
            } catch (IOException e) {
                LogUtils.error(TAG, "decodeFile: IOException");
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LogUtils.error(TAG, "decodeFile: closeFile");
                    }
                }
            }
            return bitmap;
        }
        LogUtils.error(TAG, "decodeFile: File is not exist.");
        return null;
    }

    /**
     * Returns null for a missing path or a directory. Only the branch for files at or above
     * mMaxSize bytes corrects JPEG and DNG orientation and writes the disk cache.
     */
    private Bitmap getImageThumbnail() {
        File file = new File(mFilePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Bitmap thumbnail = null;
        // For example, an 8000-byte icon is decoded directly when it is at most 96x96, while a 2
        // MB photo goes straight to setBitmapValue.
        if (file.length() < mMaxSize) {
            thumbnail = decodeFile(file);
            if (thumbnail == null) {
                thumbnail = setBitmapValue(thumbnail);
            }
        } else {
            thumbnail = setBitmapValue(thumbnail);
            boolean larger = (mFilePath.toLowerCase(Locale.ROOT).endsWith(".jpg"))
                    || (mFilePath.toLowerCase(Locale.ROOT).endsWith(".jpeg"))
                    || (mFilePath.toLowerCase(Locale.ROOT).endsWith(".dng"));
            if (thumbnail != null && larger) {
                thumbnail = GraphicUtil.rotateBitmapForJpg(thumbnail, mFilePath);
            }
            DiskBitmapCache.getInstance().localDiskCache(thumbnail, mFilePath, mIsBigThumbnail);
        }
        return thumbnail;
    }

    private int mPosition = DEFAULT_POSITION;

    private int mHashCode = DEFAULT_HASH_CODE;

    private void dispose() {
        mFilePath = null;
    }

    /**
     * A usable bitmap passed in is returned as it is. Otherwise the bitmap is generated by type
     * code, and any code not listed yields null, which later leads to the icon fallback.
     */
    private Bitmap getBitmap(Bitmap purgeableBitmap) {
        if (isBitmapNotRecycled(purgeableBitmap)) {
            return purgeableBitmap;
        }
        switch (mFileType) {
            // image file types
            case 0:
            case 100:
            case 5:
            case 105:
                return getImageThumbnail();
            // video file types
            case 1:
            case 101:
                return getVideoThumbnailExt(GlobalContext.getThemedAppContext().getApplicationContext(), mFileType);
            default:
                return null;
        }
    }

    /**
     * Applies to bitmaps read from the disk cache. Video codes go through extractVideoBitmap,
     * which changes them only in big mode. Every other code is center-cropped to 96x96 without
     * recycling the disk bitmap.
     */
    private Bitmap extractBitmap(Bitmap bigBitmap) {
        return mFileType == 1
                || mFileType == 101 ? extractVideoBitmap(bigBitmap)
                : ThumbnailUtils.extractThumbnail(bigBitmap, DEFAULT_MAX_BITMAP_SIZE, DEFAULT_MAX_BITMAP_SIZE);
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        BitmapLruCacheForLocal cache = BitmapLruCacheForLocal.getInstance();
        try {
            bitmap = cache.getBitmap(mFilePath, mIsBigThumbnail);
            if (!isBitmapNotRecycled(bitmap)) {
                Bitmap diskBitmap;
                // Files flagged for the main user are read from the disk cache through their URI,
                // and all others by path and size variant.
                if (mFileCache != null && mFileCache.isForMainUser()) {
                    diskBitmap = DiskBitmapCache.getInstance().decodeUri(mFileCache.getFileUri());
                } else {
                    diskBitmap = DiskBitmapCache.getInstance().decodeFile(mFilePath, mIsBigThumbnail);
                }
                if (isBitmapNotRecycled(diskBitmap)) {
                    bitmap = extractBitmap(diskBitmap);
                } else {
                    // The disk bitmap is unusable at this point, so getBitmap ignores it and
                    // generates a thumbnail from the file.
                    bitmap = getBitmap(diskBitmap);
                }
                if (isBitmapNotRecycled(bitmap)) {
                    cache.addCacheBitmap(bitmap, mFilePath, mIsBigThumbnail);
                }
            }
            if (isBitmapNotRecycled(bitmap)) {
                complete(bitmap);
            }
            // The icon fallback runs only for a null result. A non-null bitmap that is already
            // recycled sends no message at all.
            if (bitmap == null) {
                int fileIconId = mFileType == 1
                        || mFileType == 101 ? R.drawable.category_icon_video :
                        FileMimeTypeUtil.getIconByFile(new File(mFilePath));
                // The icon id is written back only if the FileCache still has the hash it had at
                // construction.
                if (mFileCache != null && mHashCode == mFileCache.hashCode()) {
                    mFileCache.setItemResource(fileIconId);
                }
                complete(null, fileIconId);
            }
        } catch (OutOfMemoryError error) {
            LogUtils.error(TAG, "run: OutOfMemoryError occurred.");
        } finally {
            // Clears the path even when an error was caught.
            dispose();
        }
    }

}
