// Stand-in for the vendor framework's app-launch transition: hands on to android.app.ActivityOptions.
package com.hihonor.android.security.parallelspace;

import android.app.Activity;
import android.app.ActivityOptions;
import android.view.View;

/**
 * Launch options that open an app from its icon, as {@link ActivityOptions} reveals it.
 */
public class QuickAppTransitionManager {
    public QuickAppTransitionManager() {
    }

    public ActivityOptions getActivityLaunchOptions(Activity activity, View view) {
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight());
    }
}
