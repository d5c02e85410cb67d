package com.hihonor.parallelspace.setting.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The space's wallpaper list (J22).
 */
@RunWith(RobolectricTestRunner.class)
public class WallPaperSetActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SettingsHost.runSpace(app);
    }

    /**
     * Waits until the loader thread has handed its list to the screen.
     */
    private static void awaitList(WallPaperSetActivity activity, int count) {
        long end = SystemClock.uptimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.wallpaperAdapter.getCount() != count && SystemClock.uptimeMillis() < end);
        assertEquals(count, activity.wallpaperAdapter.getCount());
    }

    @Test
    public void theDefaultWallpaperIsListedAndChosen() {
        // a theme's wallpaper is in use
        Settings.Secure.putString(app.getContentResolver(), "parallel_space_wallpaper_type", "home_wallpaper_1");
        WallPaperSetActivity activity = Robolectric.buildActivity(WallPaperSetActivity.class).setup().get();
        awaitList(activity, 1);
        GridView grid = activity.findViewById(R.id.wallpaper_listview);
        View item = activity.wallpaperAdapter.getView(0, null, grid);
        assertEquals(View.GONE, item.findViewById(R.id.icon_selected).getVisibility());

        item.findViewById(R.id.click_background).performClick();
        assertEquals("type_default_0",
                Settings.Secure.getString(app.getContentResolver(), "parallel_space_wallpaper_type"));
        // the list is loaded again with the default entry as the current one
        long end = SystemClock.uptimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!activity.wallpaperAdapter.getItem(0).isUsing && SystemClock.uptimeMillis() < end);
        item = activity.wallpaperAdapter.getView(0, null, grid);
        assertEquals(View.VISIBLE, item.findViewById(R.id.icon_selected).getVisibility());
    }

    @Test
    public void aPhotoWallpaperIsListedFirstAndPhotosArePickedInTheEditor() {
        Settings.Secure.putString(app.getContentResolver(), "parallel_space_wallpaper_type", "type_photos");
        WallPaperSetActivity activity = Robolectric.buildActivity(WallPaperSetActivity.class).setup().get();
        awaitList(activity, 2);
        assertTrue(activity.wallpaperAdapter.getItem(0).isPhoto());
        assertTrue(activity.wallpaperAdapter.getItem(0).isUsing);
        assertTrue(activity.wallpaperAdapter.getItem(1).isDownloaded);

        activity.findViewById(R.id.bt_open_settings_guide).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("com.hihonor.wallpapereditor", pick.getComponent().getPackageName());
        assertEquals("type_photos", app.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                .getString("wallpaperTempType", ""));
    }
}
