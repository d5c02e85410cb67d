package com.hihonor.parallelspace.filemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserManager;
import android.widget.AdapterView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * J17: before the space is closed, MigrateFileActivity (in the space user) moves the space's data
 * out and returns its result for the settings screen's request 201; the test plays the host's
 * media store of the main space.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateFileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static File spaceFile(String relative) throws Exception {
        File file = new File(Constants.EXTERNAL_STORAGE_PATH, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(relative.getBytes());
        }
        return file;
    }

    @Test
    public void movesTheChosenCategoriesOutAndReturnsTheResult() throws Exception {
        context.getSystemService(UserManager.class).createProfile("Space", UserManager.USER_TYPE_PROFILE_MANAGED,
            Collections.emptySet());
        // The activity runs in the space user.
        ShadowProcess.setUid(100 * 100000 + 10123);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        TestMediaStore store = TestMediaStore.install();
        File photo = spaceFile("DCIM/trip.jpg");
        File song = spaceFile("Music/song.mp3");

        MigrateFileActivity activity = Robolectric.buildActivity(MigrateFileActivity.class).setup().get();
        // Select all (row 0) once the sizes of the categories are in, then start.
        waitFor("the categories", () -> {
            AdapterView<?> list = activity.findViewById(R.id.select_type_list);
            return list != null && activity.findViewById(R.id.select_type_main).isShown();
        });
        AdapterView<?> list = activity.findViewById(R.id.select_type_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.findViewById(R.id.start_migrate_file_button).isEnabled());
        activity.findViewById(R.id.start_migrate_file_button).performClick();

        waitFor("the result", activity::isFinishing);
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
