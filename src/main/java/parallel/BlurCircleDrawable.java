/*
 * Draws a soft, filled circle whose color is the average of StoragePathHolder.colors, blurred with
 * a fixed 50-pixel mask filter. The radius and bounds used for the circle come from the
 * RoundedRectOutline base class.
 */
package parallel;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BlurCircleDrawable extends RoundedRectOutline {
    public final BlurMaskFilter blurMaskFilter;
    public final Paint paint;
    public final Path path;

    public BlurCircleDrawable(ShapeState shapeState) {
        super(shapeState);
        Paint paint = new Paint();
        this.paint = paint;
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(50.0f, BlurMaskFilter.Blur.NORMAL);
        this.blurMaskFilter = blurMaskFilter;
        this.path = new Path();
        // The colors must be non-empty: an empty array makes the integer division below throw
        // ArithmeticException.
        int[] colors = StoragePathHolder.colors;
        // Average of the colors, channel by channel
        int[] channels = new int[4];
        for (int color : colors) {
            channels[0] = Color.red(color) + channels[0];
            channels[1] = Color.green(color) + channels[1];
            channels[2] = Color.blue(color) + channels[2];
            channels[3] = Color.alpha(color) + channels[3];
        }
        // Integer division truncates each channel. For example, two colors with red 255 and red 0
        // give red 127.
        channels[0] = channels[0] / colors.length;
        channels[1] = channels[1] / colors.length;
        channels[2] = channels[2] / colors.length;
        channels[3] = channels[3] / colors.length;
        paint.setColor(Color.argb(channels[3], channels[0], channels[1], channels[2]));
        paint.setMaskFilter(blurMaskFilter);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        int left = clipBounds.left;
        // The clip-bounds origin is read once and undone with the same values after drawing. The
        // translation sits outside the save/restore pair, so it has to be reversed by hand.
        if (left != 0 || clipBounds.top != 0) {
            canvas.translate(left, clipBounds.top);
        }
        canvas.save();
        float radius = this.radius;
        Path path = this.path;
        path.reset();
        RectF rectF = this.bounds;
        path.addCircle(rectF.centerX(), rectF.centerY(), radius, Path.Direction.CCW);
        // Clipping to the same circle that is drawn cuts off the blur halo beyond the radius, so
        // only the inner falloff shows. The restore that follows drops this clip for later
        // drawing.
        canvas.clipPath(path);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, this.paint);
        canvas.restore();
        int restoreLeft = clipBounds.left;
        if (restoreLeft != 0 || clipBounds.top != 0) {
            canvas.translate(-restoreLeft, -clipBounds.top);
        }
    }
}
