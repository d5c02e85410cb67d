// Stand-in for the UI kit's highlight stroke engine (com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy).
package com.hihonor.uikit.hntransmode.wrapper;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Draws the highlight stroke of a widget: the path stroked in the configured width and first
 * colour. The colour gradient, its rotation and the inner shadows are the engine's rendering and
 * are not drawn.
 */
public class HnMAGETransparencySenseEngineProxy {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<HnMAGEInnerShadowParameter> innerShadows;

    public HnMAGETransparencySenseEngineProxy() {
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void configInnerShadows(ArrayList<HnMAGEInnerShadowParameter> shadows) {
        this.innerShadows = shadows;
    }

    /**
     * Configures a stroke with a radial colour gradient.
     */
    public void configHighLightStroke(int strokeWidthPx, float radius, Rect frame, long[] colors,
            float[] positions) {
        applyStroke(strokeWidthPx, colors);
    }

    /**
     * Configures a stroke with a colour gradient rotated around a centre.
     */
    public void configHighLightStroke(int strokeWidthPx, int degrees, float centerX, float centerY, long[] colors,
            float[] positions) {
        applyStroke(strokeWidthPx, colors);
    }

    public void configHighLightStrokeBlendMode(BlendMode mode) {
        strokePaint.setBlendMode(mode);
    }

    public void drawInnerShadows(Canvas canvas, Rect frame, Path path) {
    }

    public void drawHighLightStroke(Canvas canvas, Path path) {
        if (canvas != null && path != null && strokePaint.getStrokeWidth() > 0) {
            canvas.drawPath(path, strokePaint);
        }
    }

    private void applyStroke(int strokeWidthPx, long[] colors) {
        strokePaint.setStrokeWidth(strokeWidthPx);
        if (colors != null && colors.length > 0) {
            strokePaint.setColor(colors[0]);
        }
    }

    /**
     * One inner shadow: its gradient runs from start to end, given as fractions of the frame.
     */
    public static class HnMAGEInnerShadowParameter {
        private float[] gradientStart;
        private float[] gradientEnd;

        public float[] getGradientStart() {
            return gradientStart;
        }

        public void setGradientStart(float[] gradientStart) {
            this.gradientStart = gradientStart;
        }

        public float[] getGradientEnd() {
            return gradientEnd;
        }

        public void setGradientEnd(float[] gradientEnd) {
            this.gradientEnd = gradientEnd;
        }
    }
}
