// Stand-in for the UI kit's highlight stroke interface (com.hihonor.uikit.hntransmode.widgets.ILightStrokeWrapper).
package com.hihonor.uikit.hntransmode.widgets;

/**
 * A widget that can draw a highlight stroke around its shape.
 */
public interface ILightStrokeWrapper {
    void configHighLightStrokeRotation(int strokeWidthPx, int degrees, long[] colors, float[] positions);

    void disableHighLightStroke();
}
