package parallel;

import android.graphics.Canvas;

/**
 * Implemented by anything that renders itself onto a supplied canvas.
 */
public interface CanvasDrawable {
    /**
     * 在画布上绘制。
     *
     * @param canvas 画布
     */
    void draw(Canvas canvas);
}
