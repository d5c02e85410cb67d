// Stand-in for the UI kit's pager adapter (com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter).
package com.hihonor.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter of {@link HwViewPager}: a plain {@link PagerAdapter}.
 */
public abstract class HwPagerAdapter extends PagerAdapter {
}
