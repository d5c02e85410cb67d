package parallel;

import com.hihonor.android.os.SystemPropertiesEx;

public final class LayoutConstants {
    public static final int CORNER_RADIUS = Math.round(228.0F);
    /**
     * Read once at class load; true only when ro.build.product is exactly "TAH".
     */
    public static final boolean isTahDevice = "TAH".equals(SystemPropertiesEx.get("ro.build.product", ""));

    /**
     * Photo grid measures: column count, spacing and column width in pixels.
     */
    public static final class LayoutMetrics {
        public int columns;
        public int spacing;
        public int columnWidth;
    }
}
