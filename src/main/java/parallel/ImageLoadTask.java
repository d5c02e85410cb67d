/*
 * Loads a thumbnail for one file path on whatever thread runs it, then hands the result to an
 * image view through a handler message. run checks the in-memory cache first, then the disk cache,
 * and only then falls back to decodeBitmap, which decodes images or builds video thumbnails and
 * writes them to the disk cache. notifyResult posts either a bitmap or, when nothing could be
 * made, a fallback icon resource, with token in arg1. The view is held only weakly, and if it has
 * been released the result is dropped.
 */
package parallel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.ui.logic.FileIconHandler;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class ImageLoadTask implements Runnable {

    /**
     * Selects only the media row id when looking up a video by its path.
     */
    public static final String[] ID_PROJECTION = new String[] {"_id"};
    public final WeakReference<HwImageView> viewRef;
    public final SortableFileItem item;
    /**
     * File size in bytes at or above which an image goes straight to the platform thumbnail path;
     * smaller files are decoded directly.
     */
    public int sizeLimit = 10240;
    /**
     * Largest width and height, in pixels, that a small image may have and still be decoded whole;
     * it is also the side of the square crop for large image thumbnails.
     */
    public int maxSize = 96;
    /**
     * decodeBitmap treats codes 0, 5, 100 and 105 as images and 1 and 101 as video; any other code
     * produces no bitmap there.
     */
    public int type = -1;
    /**
     * Selects the larger thumbnail sizes and is passed along with path on every cache read and
     * write.
     */
    public boolean large;
    /**
     * Sent in arg1 of every result message; reset to -1 when the view has been released.
     */
    public int token = -1;
    /**
     * Snapshot of the item's hash code, compared in run before the icon is written back to the
     * item.
     */
    public int itemHash = 1;
    public String path;

    public ImageLoadTask(int type, int token, SortableFileItem item, String filePath, HwImageView view) {
        this.item = item;
        itemHash = item.hashCode();
        path = filePath;
        this.type = type;
        // A weak reference does not keep the view reachable while the task is pending.
        this.viewRef = new WeakReference<>(view);
        this.token = token;
    }

    /**
     * A recycled bitmap cannot be drawn, so it counts as unusable just like null.
     */
    public static boolean isUsable(Bitmap bm) {
        return bm != null && !bm.isRecycled();
    }

    /**
     * A resId of -1 means bm carries the result; any other value is a drawable resource to show
     * instead.
     */
    public final void notifyResult(Bitmap bm, int resId) {
        HwImageView imageView = viewRef == null ? null : viewRef.get();
        if (imageView == null) {
            token = -1;
            return;
        }
        LogUtils.info("AbsThumbnailThread", "complete: Complete send.");
        // A new handler is created for each message, bound to the same weak view reference and
        // token.
        Handler handler = new FileIconHandler(viewRef, token);
        Message msg = handler.obtainMessage();
        // Message 3 carries the bitmap in obj, and message 4 carries the resource id in arg2.
        if (resId == -1) {
            msg.what = 3;
            msg.arg1 = token;
            msg.obj = bm;
        } else {
            msg.what = 4;
            msg.arg1 = token;
            msg.arg2 = resId;
        }
        handler.sendMessage(msg);
    }

    /**
     * Returns bm unchanged when it is already usable. Otherwise it builds a bitmap from the file
     * at path according to type, and returns null for an unhandled type or when nothing could be
     * produced.
     */
    public final Bitmap decodeBitmap(Bitmap bm) {
        boolean isJpg;
        if (isUsable(bm)) {
            return bm;
        }
        Bitmap result = null;
        switch (type) {
            case 0:
            case 5:
            case 100:
            case 105:
                File img = new File(path);
                if (img.exists() && img.isFile()) {
                    // With the default limit of 10240, a 50000-byte photo takes this branch and
                    // gets a platform thumbnail, while a 4000-byte icon is decoded further below.
                    if (img.length() >= sizeLimit) {
                        bm = createImageThumbnail();
                        isJpg = path.toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                            path.toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                            path.toLowerCase(Locale.ROOT).endsWith(".dng");
                        if (bm != null && isJpg) {
                            // Rotate the thumbnail according to the EXIF orientation.
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    // EXIF orientations 3, 6 and 8 map to rotations of 180, 90 and
                                    // 270 degrees; any other value leaves the matrix at identity,
                                    // so the image keeps its orientation.
                                    int orientation = new ExifInterface(path).getAttributeInt("Orientation", 0);
                                    Matrix matrix = new Matrix();
                                    if (orientation == 1) {
                                        LogUtils.error("GraphicUtil", "rotateOperation: Not normal orientation.");
                                    } else if (orientation == 3) {
                                        matrix.postRotate(180f);
                                    } else if (orientation == 6) {
                                        matrix.postRotate(90f);
                                    } else if (orientation == 8) {
                                        matrix.postRotate(270f);
                                    }
                                    // If reading the tags throws IOException, bm stays the
                                    // unrotated thumbnail.
                                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
                                        true);
                                } catch (IOException e) {
                                    LogUtils.error("GraphicUtil", "rotateBitmapForJpg: IOException.");
                                }
                                result = bm;
                            }
                            bm = result;
                        }
                        // This branch returns here whether or not a thumbnail was produced, so the
                        // fallback below is not reached for large files.
                        DiskBitmapCache.getInstance().cacheBitmap(bm, path, large);
                        return bm;
                    } else if (!img.exists()) {
                        LogUtils.error("AbsThumbnailThread", "decodeFile: File is not exist.");
                    } else {
                        FileInputStream is = null;
                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // The first pass reads only the dimensions, so an oversized image is
                            // never fully decoded here.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(img.getCanonicalPath(), opts);
                            int width_tmp = opts.outWidth;
                            int height_tmp = opts.outHeight;
                            // With maxSize 96, an 80 by 64 image is decoded at full size, while a
                            // 200 by 150 one is skipped and leaves result null, so it falls
                            // through to the thumbnail path below.
                            if (width_tmp <= maxSize && height_tmp <= maxSize) {
                                opts.inJustDecodeBounds = false;
                                opts.inSampleSize = 1;
                                is = new FileInputStream(img);
                                result = BitmapFactory.decodeStream(is, null, opts);
                            }
                        } catch (IllegalArgumentException e) {
                            LogUtils.error("AbsThumbnailThread", "decodeFile: IllegalArgumentException");
                        } catch (FileNotFoundException e1) {
                            LogUtils.error("AbsThumbnailThread", "decodeFile: FileNotFoundException");
                        } catch (SecurityException e2) {
                            LogUtils.error("AbsThumbnailThread", "decodeFile: SecurityException");
                        } catch (IOException e3) {
                            LogUtils.error("AbsThumbnailThread", "decodeFile: IOException");
                        } finally {
                            // Only the full decode opens a stream; the bounds pass reads the file
                            // by path.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    LogUtils.error("AbsThumbnailThread", "decodeFile: closeFile");
                                }
                            }
                        }
                    }
                    // Also covers a small image that failed to decode or was larger than maxSize.
                    if (result == null) {
                        bm = createImageThumbnail();
                        return bm;
                    }
                }
                break;
            case 1:
            case 101:
                // Video thumbnails need a content resolver, so with no context this type yields
                // null.
                Context context = GlobalContext.getThemedAppContext().getApplicationContext();
                if (context == null) {
                    break;
                }
                File file;
                Bitmap tmp = null;
                Bitmap copy = null;
                Bitmap scaled = null;
                try {
                    // The media store thumbnail is tried first; only when that yields nothing is a
                    // frame extracted from the file at 512 by 384.
                    tmp = getVideoThumbnail(context);
                    LogUtils.info("AbsThumbnailThread", "getVideoThumbnailExt: getVideoThumbnail takes.");
                    if (tmp == null) {
                        file = new File(path);
                        if (file.exists() && file.isFile()) {
                            try {
                                CancellationSignal signal = new CancellationSignal();
                                tmp = ThumbnailUtils.createVideoThumbnail(file,
                                    new Size(512, 384), signal);
                            } catch (IOException e) {
                                LogUtils.error("ThumbnailUtil", "run: IOException occurred.");
                            }
                        } else {
                            tmp = null;
                        }
                        LogUtils.info("AbsThumbnailThread", "getVideoThumbnailExt: createVideoThumbnail takes.");
                        if (tmp == null) {
                            // With no frame at all, null is returned, and the finally call finds
                            // nothing usable to recycle.
                            return null;
                        }
                    }
                    if (large) {
                        if (isUsable(tmp)) {
                            // Large video thumbnails are cropped to a square whose side is 40
                            // times DecimalConstants.ratio, truncated to an int, and the recycle
                            // option frees the uncropped source.
                            int mSize = (int) (DecimalConstants.ratio * 40f);
                            tmp = ThumbnailUtils.extractThumbnail(tmp, mSize, mSize,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        }
                    }
                    // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a
                    // mutable bitmap.
                    copy = Bitmap.createBitmap(tmp).copy(Bitmap.Config.ARGB_8888, true);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setColor(Color.argb(255, 172, 172, 172));
                    p.setStyle(Paint.Style.STROKE);
                    Canvas canvas = new Canvas(copy);
                    // Outlines the frame edge with an opaque grey hairline stroke, since the paint
                    // keeps the default stroke width.
                    canvas.drawRect(0f, 0f, tmp.getWidth(), tmp.getHeight(), p);
                    canvas.save();
                    canvas.restore();
                    if (isUsable(copy)) {
                        if (large) {
                            Matrix matrix = new Matrix();
                            // In large mode the framed copy is shrunk to three quarters, so 400 by
                            // 300 becomes 300 by 225, and that scaled bitmap is cached and
                            // returned instead of the copy.
                            matrix.postScale(0.75f, 0.75f);
                            scaled = Bitmap.createBitmap(copy, 0, 0, copy.getWidth(), copy.getHeight(), matrix,
                                true);
                        }
                        DiskBitmapCache.getInstance().cacheBitmap(large ? scaled : copy, path, large);
                    }
                } finally {
                    // Runs even when a step throws, freeing the source frame and, in large mode
                    // only, the intermediate copy.
                    recycleBitmaps(tmp, copy);
                }
                return large ? scaled : copy;
            default:
                break;
        }
        return result;
    }

    /**
     * Looks up the video's row id by its file path and asks the media store for the stored
     * thumbnail, using MINI_KIND when large and MICRO_KIND otherwise. Returns null when the query
     * returns no cursor or no rows; the cursor is closed by the try block.
     */
    public final Bitmap getVideoThumbnail(Context context) {
        Bitmap bm = null;
        Uri uri;
        ContentResolver resolver = context.getContentResolver();
        int videoId = 0;
        // Queries the external video table through a URI passed through
        // UriUtils.withZeroUserAuthority.
        uri = UriUtils.withZeroUserAuthority(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        try (Cursor cursor = resolver.query(uri, ID_PROJECTION, "_data = ? ",
                new String[]{path}, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex("_id");
                // When several rows match the same path, the loop keeps the id of the last one.
                do {
                    videoId = cursor.getInt(idColumn);
                } while (cursor.moveToNext());
            }
            bm = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                large ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.MICRO_KIND,
                null);
        }
        return bm;
    }

    /**
     * tmp is recycled whenever it is usable. del is recycled only in large mode, because there the
     * scaled bitmap is what gets returned; in small mode del is the returned result and must stay
     * alive.
     */
    public final void recycleBitmaps(Bitmap tmp, Bitmap del) {
        if (isUsable(tmp)) {
            tmp.recycle();
        }
        if (large && isUsable(del)) {
            del.recycle();
        }
    }

    /**
     * Asks the platform for a 512 by 384 thumbnail in large mode or 96 by 96 otherwise; on an
     * IOException the result is null.
     */
    public final Bitmap createImageThumbnail() {
        Bitmap tmp = null;
        try {
            CancellationSignal signal = new CancellationSignal();
            tmp = ThumbnailUtils.createImageThumbnail(new File(path),
                    large ? new Size(512, 384) :
                            new Size(96, 96), signal);
        } catch (IOException e) {
            LogUtils.error("AbsThumbnailThread", "run: IOException occurred.");
        }
        // Large thumbnails are then cropped to a maxSize square, 96 by 96 with the default value,
        // and the bigger source is recycled.
        if (large) {
            tmp = ThumbnailUtils.extractThumbnail(tmp, maxSize, maxSize,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return tmp;
    }

    /**
     * Resolves the thumbnail from the memory cache, then the disk cache, then decodeBitmap, and
     * stores any freshly made bitmap in the memory cache before posting it.
     */
    @Override
    public final void run() {
        BitmapCache cache = BitmapCache.getInstance();
        try {
            try {
                Bitmap bm = cache.getBitmap(path, large);
                int icon;
                boolean hit = ImageLoadTask.isUsable(bm);
                int tip = type;
                SortableFileItem item = this.item;
                // On a cache miss, load from the disk cache or decode the file.
                if (!hit) {
                    // Flagged items are read through their content URI; all others are read from
                    // the disk cache by path.
                    if (item != null && item.flagged) {
                        bm = DiskBitmapCache.decodeUri(item.uri);
                    } else {
                        bm = DiskBitmapCache.decodeFile(path, large);
                    }
                    if (ImageLoadTask.isUsable(bm)) {
                        // Non-video thumbnails from disk are cropped to 96 by 96, while video ones
                        // are cropped to the ratio-based square only in large mode.
                        if (tip != 1 && tip != 101) {
                            bm = ThumbnailUtils.extractThumbnail(bm, 96, 96);
                        } else if (large) {
                            if (isUsable(bm)) {
                                int mSize = (int) (DecimalConstants.ratio * 40f);
                                bm = ThumbnailUtils.extractThumbnail(bm, mSize, mSize,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            }
                        }
                    } else {
                        // Nothing usable came from disk, so the bitmap is built from the original
                        // file.
                        bm = decodeBitmap(bm);
                    }
                    if (ImageLoadTask.isUsable(bm)) { // Cache the scaled image.
                        cache.putBitmap(bm, path, large);
                    }
                }
                if (ImageLoadTask.isUsable(bm)){ // Thumbnail complete, notify result.
                    notifyResult(bm, -1);
                }
                // With no bitmap at all, a type icon is shown instead: the video icon for video
                // types and a file-type icon otherwise.
                if (bm == null) {
                    if (tip == 1 || tip == 101) {
                        icon = R.drawable.category_icon_video;
                    } else {
                        File f = new File(path);
                        icon = FileIconHelper.getFileIcon(f);
                    }
                    // Writes the icon into item.index only when the item's hash still equals the
                    // one taken at construction.
                    if (item != null && itemHash == item.hashCode()) {
                        item.index = icon;
                    }
                    notifyResult(null, icon);
                }
            } catch (OutOfMemoryError oom) {
                LogUtils.error("AbsThumbnailThread", "run: OutOfMemoryError occurred.");
            }
        } finally {
            // path is cleared whether the run completed or failed.
            path = null;
        }
    }
}
