package parallel;

import java.util.Locale;

/**
 * Holds grid metrics for a launcher view: number of columns/rows,
 * per-cell size, and gaps between cells.
 */
public final class CellMetrics {

    /** Number of columns in the grid. */
    public int cellCountX = 0;

    /** Number of rows in the grid. */
    public int cellCountY = 0;

    /** Width of a single cell. */
    public float cellWidth;

    /** Height of a single cell. */
    public float cellHeight;

    /** Horizontal gap between cells. */
    public int gapX;

    /** Vertical gap between cells. */
    public int gapY;

    public float cellPadding;

    /**
     * Returns the total pixel span for the given number of columns,
     * i.e. {@code n * cellWidth + (n - 1) * gapX}.
     *
     * @param columnCount number of columns
     * @return width in pixels, or zero for non-positive {@code columnCount}
     */
    public int calculateSpanSize(int columnCount) {
        // The fractional part of cellWidth is dropped before multiplying. For example, cellWidth
        // 80.7, gapX 10 and 3 columns give 80*3 + 10*2 = 260.
        int cellSize = (int) cellWidth;
        int gap = this.gapX;
        // A column count of zero or less returns 0 rather than a negative width.
        if (columnCount <= 0) {
            return 0;
        }
        return (cellSize * columnCount) + (gap * (columnCount - 1));
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT,
                "Cell(%d x %d), " + "CellSize(%.2f, %.2f), " + "Gap(%d, %d)", cellCountX, cellCountY, cellWidth,
                cellHeight, gapX, gapY);
    }
}
