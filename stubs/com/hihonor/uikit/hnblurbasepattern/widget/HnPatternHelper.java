// Stand-in for the UI kit's blur pattern binder (com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper).
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

/**
 * Binds a page's scrolling view to its {@link HnBlurBasePattern}, so that what scrolls under the
 * bars is blurred. Nothing is blurred here, so binding changes nothing that is seen.
 */
public final class HnPatternHelper {
    private HnPatternHelper() {
    }

    public static void bindListView(AbsListView listView, HnBlurBasePattern pattern) {
    }

    public static void bindRecyclerView(View recyclerView, HnBlurBasePattern pattern) {
    }

    public static void bindScrollView(ScrollView scrollView, HnBlurBasePattern pattern) {
    }

    public static void bindNestedScrollView(NestedScrollView scrollView, HnBlurBasePattern pattern) {
    }

    public static void printDebugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
