// Stand-in for the UI kit's pager dots (com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator).
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator that follows a {@link ViewPager}: one dot per page of its adapter, the current
 * page's dot highlighted.
 */
public class HwDotsPageIndicator extends HnDotsIndicator {
    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the pager's pages and follows its scrolling. The pager's adapter must be set first.
     *
     * @param viewPager the pager
     */
    public void setViewPager(ViewPager viewPager) {
        setPageCount(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        setSelectedPage(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                HwDotsPageIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedPage(position);
            }
        });
    }
}
