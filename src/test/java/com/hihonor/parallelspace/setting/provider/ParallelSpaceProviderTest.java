/*
 * Tests the space's switch table by going through a ContentResolver with the provider's authority,
 * as an outside caller would. One test inserts a row, updates it by its id and reads it back. The
 * other plants a version 3 database file and a saved layout type, then lets a single query open
 * the provider. It then checks four results of the upgrade: the new version, the added appBelong
 * column, the layout type reset to 0 and a desktop refresh broadcast.
 */
package com.hihonor.parallelspace.setting.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The switch table of the space, reached as the desktop reaches it: through its authority.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceProviderTest {
    /**
     * The table URI; an insert answers with this URI plus the new row's id appended.
     */
    private static final Uri TABLE =
            Uri.parse("content://com.hihonor.parallelspace.ParallelSpaceProvider/parallelspace");

    /**
     * The URI of the row with id 1, which is the first row an empty table receives, as the first
     * test's insert assertion shows.
     */
    private static final Uri ROW_1 = Uri.withAppendedPath(TABLE, "1");

    @Test
    public void insertUpdateAndQueryRowOne() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("finger_switch", 1);
        values.put("face_switch", 0);
        // The table starts empty, so the inserted row gets id 1 and the returned URI must equal
        // ROW_1.
        assertEquals(ROW_1, resolver.insert(TABLE, values));

        ContentValues change = new ContentValues();
        change.put("face_switch", 1);
        // The selection is null, so the id in the path alone picks the row; exactly one row
        // matches.
        assertEquals(1, resolver.update(ROW_1, change, null, null));
        // A row that does not exist is not created by an update.
        assertEquals(0, resolver.update(Uri.withAppendedPath(TABLE, "2"), change, null, null));

        // A null projection returns every column. finger_switch keeps its inserted 1, and
        // face_switch now reads 1 because of the update.
        try (Cursor cursor = resolver.query(ROW_1, null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("finger_switch")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("face_switch")));
            // A count of 1 shows the id in the path limits the query to that row.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void versionThreeDatabaseIsUpgradedAndTheLayoutReset() {
        Application app = RuntimeEnvironment.getApplication();
        // A database left by version 3: launcher list without appBelong, a saved layout type.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ParallelSpaceDB.db"), null);
        // This old launcher table has no appBelong column, which the upgrade must add.
        old.execSQL("create table launcherAppList ( listIndex integer primary key not null, packageName text, "
                + "isNewInstalled integer not null,componentName text)");
        old.execSQL("create table parallelspace (id integer primary key autoincrement, is_not_first_open integer, "
                + "finger_switch integer, face_switch integer, launcher_switch integer, clone_switch integer)");
        // Version 3 on disk makes the provider's helper take its upgrade path instead of creating
        // the tables.
        old.setVersion(3);
        old.close();
        // commit writes synchronously, so the value is stored before the provider runs.
        app.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit().putInt("layoutType", 1).commit();

        ContentResolver resolver = app.getContentResolver();
        // This query is the first access, so it opens the database and runs the upgrade. The old
        // table had no rows, so the count is 0.
        try (Cursor cursor = resolver.query(ROW_1, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }

        // Reopened read-only to inspect what the provider left on disk.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(app.getDatabasePath("ParallelSpaceDB.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // The upgrade ends at version 6.
        assertEquals(6, upgraded.getVersion());
        // select * exposes every column, and getColumnIndex returns -1 for a missing one.
        try (Cursor columns = upgraded.rawQuery("select * from launcherAppList", null)) {
            assertTrue(columns.getColumnIndex("appBelong") >= 0);
        }
        upgraded.close();
        // The default of -1 separates a missing key from the reset value of 0.
        assertEquals(0, app.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).getInt("layoutType", -1));
        // Robolectric records every broadcast the application sent, and the refresh action must be
        // among them.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> "com.hihonor.parallelspace.DESKTOP_REFRESH".equals(i.getAction())));
    }
}
