package parallel;

import androidx.annotation.NonNull;

/**
 * Lazily created singleton. The volatile field makes sure other threads see a fully built instance
 * once the field is non-null.
 */
public final class GridManager {
    public static volatile GridManager instance;

    public GridCalculator gridCalculator;

    public int columnCount = -1;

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
     * Returns 0 until a calculator has been set.
     */
    public final int getColumnCount() {
        GridCalculator gridCalculator = this.gridCalculator;
        if (gridCalculator == null) {
            return 0;
        }
        return gridCalculator.getColumnCount();
    }

    public void setGridCalculator(@NonNull GridCalculator gridCalculator) {
        this.gridCalculator = gridCalculator;
    }
}
