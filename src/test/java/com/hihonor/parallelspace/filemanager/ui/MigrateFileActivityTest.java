package com.hihonor.parallelspace.filemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.filemanager.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import parallel.FileTypeAdapter;
import parallel.SelectMigrateTypeFragment;

import java.io.File;

/**
 * Before the space is closed, MigrateFileActivity (in the space user) moves the space's data
 * out and returns its result for the settings screen's request 201; the test plays the host's
 * media store of the main space.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateFileActivityTest {
    @Test
    public void movesTheChosenCategoriesOutAndReturnsTheResult() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // The activity runs in the space user.
        ShadowProcess.setUid(100 * 100000 + 10123);
        File photo = TestMediaStore.spaceFile("DCIM/trip.jpg");
        File song = TestMediaStore.spaceFile("Music/song.mp3");

        MigrateFileActivity activity = Robolectric.buildActivity(MigrateFileActivity.class).setup().get();
        // Select all (row 0) once the sizes of the categories are in, then start.
        Wait.until("the categories", () -> {
            AdapterView<?> list = activity.findViewById(R.id.select_type_list);
            return list != null && activity.findViewById(R.id.select_type_main).isShown();
        });
        AdapterView<?> list = activity.findViewById(R.id.select_type_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A repeated check event for a chosen category leaves everything chosen.
        ((SelectMigrateTypeFragment) activity.currentFragment).setItemChecked(1, true);
        assertTrue(((FileTypeAdapter) list.getAdapter()).selectAllChecked);
        assertTrue(activity.findViewById(R.id.start_migrate_file_button).isEnabled());
        activity.findViewById(R.id.start_migrate_file_button).performClick();

        Wait.until("the result", activity::isFinishing);
        assertEquals(0, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("key_migrate_result", -1));
        assertNotNull(result.getStringExtra("key_cost_time"));
        assertFalse(photo.exists());
        assertFalse(song.exists());
        assertTrue(new File(TestMediaStore.mainRoot(), "DCIM/trip.jpg").isFile());
        assertTrue(new File(TestMediaStore.mainRoot(), "Music/song.mp3").isFile());
        assertNotNull(store.row("song.mp3"));
    }
}
