// Stand-in for the UI kit's page indicator (com.hihonor.uikit.hwdotspageindicator.widget.HnDotsIndicator).
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page with the current page's dot in the selected colour, or the
 * current page number over the page count ("2/20") when not shown as dots.
 */
public class HnDotsIndicator extends View {
    private static final int DOT_DP = 6;
    private static final int GAP_DP = 8;
    private static final int TEXT_SP = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float gap;
    private int pageCount;
    private int selectedPage;
    private float scrollPosition;
    private boolean isShowAsDot = true;
    private int selectedColor;
    private int unselectedColor = 0x4D000000;
    private int numTextColor = 0xFF000000;

    public HnDotsIndicator(Context context) {
        this(context, null);
    }

    public HnDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = DOT_DP * density;
        gap = GAP_DP * density;
        paint.setTextSize(TEXT_SP * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        selectedColor = typedArray.getColor(0, 0xFF000000);
        typedArray.recycle();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
        this.scrollPosition = selectedPage;
        invalidate();
    }

    /**
     * Shows the pages as dots, or as the page number over the page count.
     *
     * @param isShowAsDot true for dots
     */
    public void setIsShowAsDot(boolean isShowAsDot) {
        this.isShowAsDot = isShowAsDot;
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
        invalidate();
    }

    /**
     * Moves the selected dot along while the pages scroll.
     *
     * @param position the page on the left
     * @param positionOffset how far the next page has come in, 0 to 1
     * @param positionOffsetPixels the same in pixels
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.scrollPosition = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float contentWidth;
        float contentHeight;
        if (isShowAsDot) {
            contentWidth = pageCount * dotSize + Math.max(0, pageCount - 1) * gap;
            contentHeight = dotSize;
        } else {
            contentWidth = paint.measureText(pageCount + "/" + pageCount);
            contentHeight = paint.getFontSpacing();
        }
        int width = resolveSize(Math.round(contentWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(contentHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (!isShowAsDot) {
            paint.setColor(numTextColor);
            float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText((selectedPage + 1) + "/" + pageCount, getWidth() / 2f, baseline, paint);
            return;
        }
        float rowWidth = pageCount * dotSize + (pageCount - 1) * gap;
        float startX = (getWidth() - rowWidth) / 2 + dotSize / 2;
        paint.setColor(unselectedColor);
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + i * (dotSize + gap), centerY, dotSize / 2, paint);
        }
        float selectedX = startX + Math.max(0, Math.min(scrollPosition, pageCount - 1)) * (dotSize + gap);
        paint.setColor(selectedColor);
        canvas.drawCircle(selectedX, centerY, dotSize / 2, paint);
    }
}
