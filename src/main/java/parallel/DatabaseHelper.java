/*
 * Opens ParallelSpaceDB.db at schema version 6. onCreate builds both tables in their latest form.
 * onUpgrade adds launcherAppList columns in steps, each chosen by comparing the old and new
 * versions with thresholds derived from the version constant. Upgrading to version 5 or later from
 * below 4 also resets a saved layout preference and sends a refresh broadcast. onDowngrade only
 * logs, replacing SQLiteOpenHelper's default of throwing, so the schema stays unchanged.
 */
package parallel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB Helper
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ParallelSpaceDBHelper";
    private static final String PARALLEL_SPACE_DATASHEET_NAME = "ParallelSpaceDB.db";

    /**
     * The upgrade thresholds below are 3, 4 and 5, each derived from this value, so changing it
     * moves every threshold.
     */
    private static final int PARALLEL_SPACE_DATASHEET_VERSION_NUMBER = 6;

    public DatabaseHelper(Context context) {
        super(context, PARALLEL_SPACE_DATASHEET_NAME, null, PARALLEL_SPACE_DATASHEET_VERSION_NUMBER);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.info(TAG, "onCreate");
        // A fresh database already has every column that the upgrade steps add.
        String sql = "create table launcherAppList ( listIndex integer primary key not null, packageName text, isNewInstalled integer not null,componentName text, appBelong integer default -1)";
        sqLiteDatabase.execSQL(sql);
        //Create the table that stores switch information
        String sql_3 = "create table parallelspace (id integer primary key autoincrement, is_not_first_open integer, finger_switch integer, face_switch integer, launcher_switch integer, clone_switch integer)";
        sqLiteDatabase.execSQL(sql_3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.info(TAG, "onUpgrade oldVersion : " + oldVersion + "; newVersion : " + newVersion);
        if (oldVersion == 1) {
            String sql = "alter table launcherAppList add isNewInstalled integer";
            sqLiteDatabase.execSQL(sql);
        }

        // Upgrading from 2 to 6 adds componentName here, because 2 is below 3 and 6 is at least 3.
        if (newVersion >= (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 3)
                    && oldVersion < (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 3)) {
            sqLiteDatabase.execSQL("alter table launcherAppList add componentName text");
        }

        if (newVersion >= (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 2)
                    && oldVersion < (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 2)) {
            String sql_4 = "alter table launcherAppList add appBelong integer default -1";
            sqLiteDatabase.execSQL(sql_4);
        }

        // The old-version bound is 4, not 5, so an upgrade from 3 to 6 resets the layout but an
        // upgrade from 4 to 6 does not. The outer condition already requires a context.
        if (newVersion >= (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 1)
                    && oldVersion < (PARALLEL_SPACE_DATASHEET_VERSION_NUMBER - 2)
                    && GlobalContext.getThemedAppContext() != null) {
            // Reset the saved launcher layout type
            Context context = GlobalContext.getThemedAppContext();
            if (context == null) {
                LogUtils.error("SharedPreferenceUtil", "saveLayoutType: context is null");
            } else {
                // Stores layout type 0 in the private ParallelSpaceLauncher preferences; apply
                // writes it asynchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit();
                editor.putInt("layoutType", 0);
                editor.apply();
            }
            Intent intent = new Intent("com.hihonor.parallelspace.DESKTOP_REFRESH");
            GlobalContext.getThemedAppContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.error(TAG, "onDowngrade new "
                + newVersion + "; Old " + oldVersion);
    }
}
