package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * class GraphicUtil
 *
 */
public class GraphicUtil {
    private static final String TAG = "GraphicUtil";
    private static final int DEFAULT_DEGREES_90 = 90;
    private static final int DEFAULT_DEGREES_180 = 180;
    private static final int DEFAULT_DEGREES_270 = 270;

    /**
     * Get Bitmap Obejct form drawable. if drawable is null, will be return null. otherwise return
     * drawable`s bitmap
     *
     * @param drawable use to get bitmap
     * @return bitmap form drawable
     */
    @Nullable
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Uses the intrinsic size. Drawables without one, such as a plain color drawable reporting
        // -1, get null from the size check.
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    /**
     * Get Bitmap Obejct form drawable. if drawable is null, will be return null. otherwise return
     * drawable`s bitmap
     *
     * @param drawable use to get bitmap
     * @param width width use to get bitmap
     * @param height height use to get bitmap
     * @return bitmap form drawable
     */
    @Nullable
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Non-positive sizes return null before Bitmap.createBitmap can reject them.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        // Drawables that are not opaque need an alpha channel. ARGB_8888 uses 4 bytes per pixel
        // and RGB_565 uses 2, so 100x100 is 40000 against 20000 bytes.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap, so the drawable is scaled to fill it whatever its own size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // clear canvas
        canvas.setBitmap(null);
        return bitmap;
    }

    private GraphicUtil() {

    }

    /**
     * Rotate the bitmap.
     *
     * @param originBitmap Parameters passed in.
     * @param inPath image path
     * @return A rotate Bitmap object.
     */
    public static Bitmap rotateBitmapForJpg(Bitmap originBitmap, String inPath) {
        // Returns null here, not the input bitmap, when the path is empty.
        if (originBitmap == null || TextUtils.isEmpty(inPath)) {
            return null;
        }
        Bitmap bitmap = originBitmap;
        try {
            ExifInterface exifInterface = new ExifInterface(inPath);
            int orientation = exifInterface
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = rotateOperation(orientation);
            // With 90 or 270 degrees, the width and height are swapped in the result. Filtering
            // smooths the resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException ieo) {
            // On a read failure, the unrotated input is returned.
            LogUtils.error(TAG, "rotateBitmapForJpg: IOException.");
        }
        return bitmap;
    }

    private static Matrix rotateOperation(int orientation) {
        Matrix matrix = new Matrix();
        // Only pure rotations are applied. Mirrored or transposed orientations fall to default and
        // keep an identity matrix.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                LogUtils.error(TAG, "rotateOperation: Not normal orientation.");
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(DEFAULT_DEGREES_90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(DEFAULT_DEGREES_180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(DEFAULT_DEGREES_270);
                break;
            default:
                break;
        }
        return matrix;
    }
}
