package com.hihonor.parallelspace.setting.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The space's wallpaper list (J22).
 */
@RunWith(RobolectricTestRunner.class)
public class WallPaperSetActivityTest extends SettingsHost {
    /**
     * Waits until the loader thread has handed its list to the screen.
     */
    private static void awaitList(WallPaperSetActivity activity, int count) throws InterruptedException {
        Wait.until("the wallpaper list", () -> activity.wallpaperAdapter.getCount() == count);
        assertEquals(count, activity.wallpaperAdapter.getCount());
    }

    @Test
    public void theDefaultWallpaperIsListedAndChosen() throws InterruptedException {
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
        Wait.until("the list loaded again", () -> activity.wallpaperAdapter.getItem(0).isUsing);
        item = activity.wallpaperAdapter.getView(0, null, grid);
        assertEquals(View.VISIBLE, item.findViewById(R.id.icon_selected).getVisibility());
    }

    @Test
    public void aPhotoWallpaperIsListedFirstAndPhotosArePickedInTheEditor() throws InterruptedException {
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
