// Stand-in for the UI kit's layered icon drawable (com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable).
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Icon drawable whose layers can be coloured one by one: a wrapper around the icon that tints it.
 */
public class HnIconVectorDrawable extends DrawableWrapper {
    public HnIconVectorDrawable(Drawable drawable) {
        super(drawable);
    }

    /**
     * Colours a layer of the icon. The wrapped icon is one layer, so it takes the colour.
     *
     * @param color the colour
     * @param layerId the layer
     */
    public void setLayerColor(int color, int layerId) {
        setTint(color);
    }
}
