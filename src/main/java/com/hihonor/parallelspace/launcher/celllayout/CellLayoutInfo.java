/*
 * Holds a grid's column and row counts, its cell size as float pixels and its integer gaps, and
 * derives page capacity and pixel extents from them. Each extent truncates the float cell size to
 * int before multiplying and puts gaps only between cells, never at the ends. One constructor
 * fills sizes and gaps and the other fills counts, so the unset half reads as zero until a setter
 * or setDims runs. setCellWidth keeps the width it replaces in mPreCellWidth.
 */
package com.hihonor.parallelspace.launcher.celllayout;

import java.util.Locale;

public class CellLayoutInfo {
    /**
     * Width held before the latest setCellWidth call; the constructors and setDims leave it
     * unchanged.
     */
    public float mPreCellWidth;

    public float mCellHeight;

    public int mCellNumX;

    public int mCellNumY;

    public float mCellWidth;

    public float mHeight;

    public int mHeightGap;

    public float mWidth;

    public int mWidthGap;

    public CellLayoutInfo(float cellWidth, float cellHeight, int widthGap, int heightGap) {
        this.mCellWidth = cellWidth;
        this.mCellHeight = cellHeight;
        this.mWidthGap = widthGap;
        this.mHeightGap = heightGap;
    }

    /**
     * Widens the int sizes to float and delegates to the float overload.
     */
    public void setDims(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        setDims((float) cellWidth, (float) cellHeight, widthGap, heightGap);
    }

    /**
     * Sizes and gaps stay zero here, so getWholeWidth and getWholeHeight return 0 until setDims or
     * the setters run.
     */
    public CellLayoutInfo(int cellNumX, int cellNumY) {
        this.mCellNumX = cellNumX;
        this.mCellNumY = cellNumY;
    }

    /**
     * Gives n cells plus n-1 gaps, for example count 3, size 100, gap 10 gives 320; a count of
     * zero or less gives 0, and nothing guards against int overflow.
     */
    private static int getWholeHeight(int count, int cellSize, int gap) {
        if (count <= 0) {
            return 0;
        }
        return (count * cellSize) + ((count - 1) * gap);
    }

    private static int getWholeWidth(int count, int cellSize, int gap) {
        if (count <= 0) {
            return 0;
        }
        return (count * cellSize) + ((count - 1) * gap);
    }

    /**
     * Zero if either count is still unset.
     */
    public int getCellCountPerPage() {
        return this.mCellNumX * this.mCellNumY;
    }

    public float getCellHeight() {
        return this.mCellHeight;
    }

    /**
     * Truncates the height before adding the gap, for example 99.7 plus 8 gives 107.
     */
    public int getCellHeightWithGap() {
        return ((int) this.mCellHeight) + this.mHeightGap;
    }

    public int getCellNumX() {
        return this.mCellNumX;
    }

    public int getCellNumY() {
        return this.mCellNumY;
    }

    public float getCellWidth() {
        return this.mCellWidth;
    }

    public int getCellWidthWithGap() {
        return ((int) this.mCellWidth) + this.mWidthGap;
    }

    public float getHeight() {
        return this.mHeight;
    }

    public int getHeightGap() {
        return this.mHeightGap;
    }

    public float getPreCellWidth() {
        return this.mPreCellWidth;
    }

    /**
     * Because the height is truncated per cell, fractions are lost: 3 cells of 99.7 with gap 8
     * give 3*99 + 2*8 = 313.
     */
    public int getWholeHeight(int count) {
        return getWholeHeight(count, (int) this.mCellHeight, this.mHeightGap);
    }

    /**
     * Spans all mCellNumY rows with a gap of 0, for example 4 rows of 120.5 give 480.
     */
    public int getWholeHeightNoGap() {
        return getWholeHeight(this.mCellNumY, (int) this.mCellHeight, 0);
    }

    public int getWholeWidth(int count) {
        return getWholeWidth(count, (int) this.mCellWidth, this.mWidthGap);
    }

    public int getWholeWidthNoGap() {
        return getWholeWidth(this.mCellNumX, (int) this.mCellWidth, 0);
    }

    public float getWidth() {
        return this.mWidth;
    }

    public int getWidthGap() {
        return this.mWidthGap;
    }

    public CellLayoutInfo setCellHeight(float cellHeight) {
        this.mCellHeight = cellHeight;
        return this;
    }

    public CellLayoutInfo setCellNumX(int cellNumX) {
        this.mCellNumX = cellNumX;
        return this;
    }

    public CellLayoutInfo setCellNumY(int cellNumY) {
        this.mCellNumY = cellNumY;
        return this;
    }

    /**
     * Records the old width first, so getPreCellWidth can be compared with the new one.
     */
    public CellLayoutInfo setCellWidth(float cellWidth) {
        this.mPreCellWidth = this.mCellWidth;
        this.mCellWidth = cellWidth;
        return this;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }

    public CellLayoutInfo setHeightGap(int heightGap) {
        this.mHeightGap = heightGap;
        return this;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }

    public CellLayoutInfo setWidthGap(int widthGap) {
        this.mWidthGap = widthGap;
        return this;
    }

    /**
     * Unlike setCellWidth, this does not update mPreCellWidth.
     */
    public void setDims(float cellWidth, float cellHeight, int widthGap, int heightGap) {
        this.mCellWidth = cellWidth;
        this.mCellHeight = cellHeight;
        this.mWidthGap = widthGap;
        this.mHeightGap = heightGap;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps the decimal point a period whatever the device locale.
        return String.format(Locale.ROOT, "Cell(%d x %d), CellSize(%.2f, %.2f), Gap(%d, %d)", Integer.valueOf(this.mCellNumX), Integer.valueOf(this.mCellNumY), Float.valueOf(this.mCellWidth), Float.valueOf(this.mCellHeight), Integer.valueOf(this.mWidthGap), Integer.valueOf(this.mHeightGap));
    }
}
