package parallel;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * The path and paint that the app icons share for drawing the install overlay; icons draw on the
 * main thread only.
 */
public final class DrawCache {
    public static final Path path = new Path();

    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
