// Stand-in for the framework's action bar extension (com.hihonor.android.widget.ActionBarEx).
package com.hihonor.android.widget;

import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

/**
 * Extra action bar settings of the framework.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    /**
     * Sets the background of the split bar that holds the toolbar's overflow actions at the
     * bottom of the screen. A plain {@link Toolbar} keeps its actions in itself and has no split
     * bar, so there is nothing to paint.
     *
     * @param toolbar the toolbar acting as action bar
     * @param drawable the split bar background
     */
    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable drawable) {
    }
}
