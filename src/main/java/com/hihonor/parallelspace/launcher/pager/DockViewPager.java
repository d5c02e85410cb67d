/*
 * ViewPager for the dock pages that limits swiping on its last page and relays page events to a
 * PagerLayoutManager. Touch interception tracks the last X seen in lastTouchX. On the last page,
 * the manager's dropState and the move direction decide who handles the move.
 * setPagerLayoutManager must be called before touches arrive, because both touch handlers read the
 * manager. It also installs the listener that forwards scroll progress and the selected page.
 */
package com.hihonor.parallelspace.launcher.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class DockViewPager extends ViewPager {
    public PagerLayoutManager pagerLayoutManager;
    public int lastTouchX;
    public DockViewPager(@NonNull Context context) {
        super(context);
        // Keeps up to two pages on each side of the current one attached to the pager.
        setOffscreenPageLimit(2);
    }

    public DockViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int curTouchX = (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_MOVE && getAdapter() != null) {
            int currentItem = getCurrentItem();
            int count = getAdapter().getCount();
            // On the last page, a move is intercepted only if dropState is 0 and X has grown. For
            // example, with a last X of 300 and a current X of 320, 300 − 320 = −20 < 0, so it
            // returns true. Both returns skip the lastTouchX update below, so later moves on this
            // page compare against the older X.
            if (currentItem == count - 1) {
                if (pagerLayoutManager.dropState != 0 || (lastTouchX - curTouchX) >= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        this.lastTouchX = curTouchX;
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the last page, moves are left unhandled while a drop is in progress.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
            if (pagerLayoutManager.dropState != 0) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setPagerLayoutManager(PagerLayoutManager pagerLayoutManager) {
        this.pagerLayoutManager = pagerLayoutManager;
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each manager listener gets the raw scroll progress, page index and pixel offset.
                for (PagerLayoutManager.PageListener listener
                        : (ArrayList<PagerLayoutManager.PageListener>) DockViewPager.this.pagerLayoutManager.listeners) {
                    listener.onPageScrollProgress(positionOffset, position, positionOffsetPixels);
                }
            }

            @Override
            public final void onPageSelected(int position) {
                // Only positions 0, 1 and 2 are forwarded; any higher position leaves the
                // manager's current page unchanged.
                if (position == 0) {
                    DockViewPager.this.pagerLayoutManager.setCurrentPage(0);
                }
                if (position == 1) {
                    DockViewPager.this.pagerLayoutManager.setCurrentPage(1);
                }
                if (position == 2) {
                    DockViewPager.this.pagerLayoutManager.setCurrentPage(2);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }
}
