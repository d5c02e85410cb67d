// Stand-in for the UI kit's rounded-corner helpers (com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils).
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips widgets to rounded corners. Every widget gets plain circular corners.
 */
public final class HnCurvatureRoundUtils {
    /** Plain circular corners. */
    public static final int ROUND_TYPE_CIRCULAR = 0;

    private HnCurvatureRoundUtils() {
    }

    /**
     * The kind of corner a widget is drawn with.
     *
     * @param view the widget
     * @return {@link #ROUND_TYPE_CIRCULAR}
     */
    public static int getWidgetsRoundType(View view) {
        return ROUND_TYPE_CIRCULAR;
    }

    /**
     * Fills the path with the rounded bounds and clips the canvas to it.
     *
     * @param context the widget's context
     * @param canvas the canvas to clip
     * @param path the path to fill
     * @param roundType the kind of corner
     * @param bounds the bounds to round
     * @param radii x/y radius pairs for the four corners, clockwise from top left
     */
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int roundType, RectF bounds,
            float[] radii) {
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
