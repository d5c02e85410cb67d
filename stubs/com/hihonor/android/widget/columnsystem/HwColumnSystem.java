// Stand-in for the framework's column system (com.hihonor.android.widget.columnsystem.HwColumnSystem).
package com.hihonor.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Responsive column grid: the screen width is split into 4, 8 or 12 columns (below 600 dp, below
 * 840 dp, wider) with 24 dp side margins and 16 dp gutters, and a widget of a column type is
 * suggested a width of half the columns.
 */
public class HwColumnSystem {
    private static final int MARGIN_DP = 24;
    private static final int GUTTER_DP = 16;

    private final Context context;
    private int columnType;

    public HwColumnSystem(Context context) {
        this.context = context;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    /**
     * The width suggested for the widget of the current column type on the current screen.
     *
     * @return width in pixels
     */
    public int getSuggestWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        int columns = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        float columnWidth = (widthDp - 2 * MARGIN_DP - (columns - 1) * GUTTER_DP) / columns;
        int span = columns / 2;
        return Math.round((span * columnWidth + (span - 1) * GUTTER_DP) * metrics.density);
    }
}
