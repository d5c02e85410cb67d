/*
 * Creates and migrates the SQLite database that holds the launcherAppList table and the
 * parallelspace settings table. SQLiteOpenHelper calls onCreate for a fresh database at
 * TABLE_VERSION 6, onUpgrade when the stored version is lower, and onDowngrade when it is higher.
 * The create statement already contains every column that the upgrade steps add, so a fresh
 * install never runs a migration.
 */
package com.hihonor.parallelspace.setting.provider;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.setting.util.SettingsConstants;

/**
 * 数据库辅助类, 版本3增加componentName字段
 */
public class ParallelSpaceDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "ParallelSpaceDBHelper";

    private static final String TABLE_NAME = "ParallelSpaceDB.db";

    /**
     * Raising this needs a matching step in onUpgrade, and the same column added to
     * CREATE_LAUNCHER_LIST_TABLE.
     */
    private static final int TABLE_VERSION = 6;

    /**
     * Includes isNewInstalled, componentName and appBelong (default -1), the same columns
     * onUpgrade adds for older databases.
     */
    private static final String CREATE_LAUNCHER_LIST_TABLE = "create table launcherAppList ( listIndex integer primary key not null, packageName text, isNewInstalled integer not null,componentName text, appBelong integer default -1)";

    /**
     * 数据库辅助类
     *
     * @param context 上下文
     */
    public ParallelSpaceDBHelper(Context context) {
        super(context, TABLE_NAME, null, TABLE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.info(TAG, "onCreate");
        sqLiteDatabase.execSQL(CREATE_LAUNCHER_LIST_TABLE);
        // The parallelspace table is created only here; no upgrade step alters it.
        sqLiteDatabase.execSQL(
            "create table parallelspace (id integer primary key autoincrement, is_not_first_open integer, finger_switch integer, face_switch integer, launcher_switch integer, clone_switch integer)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding with only a log replaces SQLiteOpenHelper's default, which throws on
        // downgrade; the schema is left as it is.
        LogUtils.error(TAG, "onDowngrade new " + newVersion + "; Old " + oldVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.info(TAG, "onUpgrade oldVersion : " + oldVersion + "; newVersion : " + newVersion);
        // The steps are separate if-blocks, not else-ifs, so they add up: an upgrade from 1 to 6
        // runs all four blocks in order.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL("alter table launcherAppList add isNewInstalled integer");
        }
        // From 2 to 6, the isNewInstalled step is skipped, and this step and the next two run.
        if (newVersion >= 3 && oldVersion < 3) {
            sqLiteDatabase.execSQL("alter table launcherAppList add componentName text");
        }
        if (newVersion >= 4 && oldVersion < 4) {
            sqLiteDatabase.execSQL("alter table launcherAppList add appBelong integer default -1");
        }
        // The layout reset runs only when the old version is below 4 and the new one is at least
        // 5. It saves layout type 0, then broadcasts DESKTOP_REFRESH_INTENT so the desktop
        // reloads. It is silently skipped when there is no app context.
        if (newVersion >= 5 && oldVersion < 4 && GlobalContext.getThemedAppContext() != null) {
            SharedPreferenceUtil.saveLayoutType(GlobalContext.getThemedAppContext(), 0);
            Intent desktopRefreshIntent = new Intent(SettingsConstants.DESKTOP_REFRESH_INTENT);
            GlobalContext.getThemedAppContext().sendBroadcast(desktopRefreshIntent);
        }
    }
}
