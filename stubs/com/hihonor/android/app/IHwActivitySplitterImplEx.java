// Stand-in for the vendor framework's activity splitter: answers from the activity's window configuration.
package com.hihonor.android.app;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Whether an activity is shown beside another one in the same full-screen window (split within
 * its task): its bounds are narrower than the window's maximum bounds while it is not in
 * multi-window mode.
 */
public class IHwActivitySplitterImplEx {
    private final Activity activity;

    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
        this.activity = activity;
    }

    public boolean isSplitMode() {
        Rect bounds = activity.getResources().getConfiguration().windowConfiguration.getBounds();
        Rect maxBounds = activity.getResources().getConfiguration().windowConfiguration.getMaxBounds();
        return !activity.isInMultiWindowMode() && bounds.width() < maxBounds.width();
    }
}
