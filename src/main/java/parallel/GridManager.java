package parallel;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.utils.BaseGridCalculator;

/**
 * Lazily created singleton. The volatile field makes sure other threads see a fully built instance
 * once the field is non-null.
 */
public final class GridManager {
    public static volatile GridManager instance;

    public BaseGridCalculator gridCalculator;

    public int columnCount = -1;

    /**
     * The colour of the labels under the icons, picked from the wallpaper.
     */
    public int textColor = Color.WHITE;

    public static GridManager getInstance() {
        if (instance == null) {
            synchronized (GridManager.class) {
                if (instance == null) {
                    instance = new GridManager();
                }
            }
        }
        return instance;
    }

    /**
     * The size of an app icon in pixels. Returns 0 until a calculator has been set.
     */
    public final int getIconSize() {
        BaseGridCalculator gridCalculator = this.gridCalculator;
        if (gridCalculator == null) {
            return 0;
        }
        return gridCalculator.getAppIconSize();
    }

    /**
     * The size of a label in pixels. Returns 0 until a calculator has been set.
     */
    public final float getTextSize() {
        BaseGridCalculator gridCalculator = this.gridCalculator;
        if (gridCalculator == null) {
            return 0;
        }
        return gridCalculator.getAppTextSize();
    }

    public void setGridCalculator(@NonNull BaseGridCalculator gridCalculator) {
        this.gridCalculator = gridCalculator;
    }
}
