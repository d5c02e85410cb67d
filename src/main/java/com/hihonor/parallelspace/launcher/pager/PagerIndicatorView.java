/*
 * A page indicator driven through PageListener. updatePageCount shows dots for up to 18 pages and
 * numbers for more, then reapplies colors and hides itself when there is at most one page. Colors
 * come from textColor, with the unselected dot color picked from a resource pair. Raw scroll
 * offsets are turned into a page index and a fraction, measured from the last page passed to
 * selectPage.
 */
package com.hihonor.parallelspace.launcher.pager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.uikit.hwdotspageindicator.widget.HnDotsIndicator;

import parallel.LogUtils;

public class PagerIndicatorView extends HnDotsIndicator implements PagerLayoutManager.PageListener {
    public final Context context;
    /**
     * updatePageCount sets this to 1 for dot mode or 2 for number mode; updateColors does nothing
     * while it is still 0.
     */
    public int mode = 0;//0: mode is init
    public int textColor = Color.WHITE;

    public int selectedPage = 0;
    public int pageCount = 0;

    @Override
    public void updatePageCount(int pageSize) {
        LogUtils.info("PagerIndicatorView", "pageSize:" + pageSize + " mMode:" + mode);
        //Dynamically set page count and the dots' color
        setPageCount(pageSize);
        pageCount = pageSize;
        int mMODE_MULTI_TEXT = 2;
        // The display mode is switched only when it changes, so setIsShowAsDot is not called again
        // for the same mode.
        if (pageSize > 18 && mode != mMODE_MULTI_TEXT) {
            mode = mMODE_MULTI_TEXT;
            setIsShowAsDot(false);
        } else {
            int mMODE_SINGLE_DOT = 1;
            if (pageSize <= 18 && mode != mMODE_SINGLE_DOT) { //mode:1 -dot mode,2:number mode
                mode = mMODE_SINGLE_DOT;
                setIsShowAsDot(true);
            }
        }
        updateColors();
        if (pageSize <= 1) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void setViewTextColor(int color) {
        this.textColor = color;
        updateColors();
    }

    public final void updateColors() {
        if (mode == 1) {
            this.setSelectedColor(textColor);
            // Only pure white text uses the white unselected-dot color; every other color uses the
            // black one.
            int textColor = this.textColor == Color.WHITE ?
                    this.context.getColor(R.color.custom_white_unselected_indicator_color)
                    : this.context.getColor(R.color.custom_black_unselected_indicator_color);
            setUnselectedColor(textColor);
        } else if (mode == 2) {
            setNumTextColor(textColor);
        }
    }

    @Override
    public void onScrollOffsetChanged(int scrollOffset, int pageWidth) {
        if (pageWidth == 0) {
            return;
        }
        // Integer division truncates toward zero. With selectedPage 1, pageWidth 1000 and
        // scrollOffset 2300, the index is 1 + 1 = 2 (capped at pageCount − 1) and the offset is
        // 0.3. With scrollOffset 700, the index stays 1 and the offset is −0.3, clamped to the
        // range −1 to 1.
        int currentIndex = Math.min(Math.max(0, selectedPage + ((scrollOffset - selectedPage * pageWidth) / pageWidth)), pageCount - 1);
        float positionOffset = Math.min(Math.max((float) (scrollOffset - currentIndex * pageWidth) / pageWidth, -1.0f), 1.0f);

        // The pixel offset is passed as a fixed 1, not a measured value.
        onPageScrolled(currentIndex, positionOffset, 1);
    }

    @Override
    public void selectPage(int index) {
        setSelectedPage(index);
        // Stored as the base page for offset conversion in onScrollOffsetChanged.
        this.selectedPage = index;
    }

    @Override
    public void onPageScrollProgress(float progress, int index, int offsetPixels) {
        onPageScrolled(index, progress, offsetPixels);
    }


    public PagerIndicatorView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PagerIndicatorView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PagerIndicatorView(@NonNull Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }
}
