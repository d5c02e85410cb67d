/*
 * Checks the anti-tracking screen with the region property set to CN. The location red dot shows
 * on launch, and each row starts its settings screen by action. After a pause and a resume, both
 * dots are gone and parallel_space_location_red_circle reads 0.
 */
package com.hihonor.parallelspace.setting.preventtracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The anti-tracking links and their red dots.
 */
@RunWith(RobolectricTestRunner.class)
public class PreventTrackingSetActivityTest extends SettingsHost {
    @Test
    public void linksOpenTheirScreensAndClearTheirDots() {
        // the red dots belong to the China region
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // The controller is kept so that the test can drive pause and resume later on the same
        // activity.
        ActivityController<PreventTrackingSetActivity> controller =
                Robolectric.buildActivity(PreventTrackingSetActivity.class).setup();
        PreventTrackingSetActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prevent_location_tracking_red_circle).getVisibility());

        activity.findViewById(R.id.ly_prevent_location_tracking_settings).performClick();
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.permissioncontroller.action.HN_ANTI_LOCATION_TRACKING", location.getAction());
        // The location intent is aimed at a package through its package field, not at a component.
        assertEquals("com.android.permissioncontroller", location.getPackage());
        activity.findViewById(R.id.ly_prevent_ad_tracking_settings).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.action.OAID_SETTINGS", ad.getAction());

        // Pausing and resuming runs the activity's resume handling again; the dots and the stored
        // key are checked only after that.
        controller.pause().resume();
        // The default of 1 in this read means the assertion passes only if 0 was written.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_location_red_circle", 1));
        assertEquals(View.GONE, activity.findViewById(R.id.prevent_location_tracking_red_circle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.prevent_ad_tracking_red_circle).getVisibility());
    }
}
