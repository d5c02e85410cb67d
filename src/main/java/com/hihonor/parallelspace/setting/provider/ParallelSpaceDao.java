/*
 * Wraps delete, insert, query and update on the parallelspace table through a DatabaseHelper
 * created per instance. Each write method opens a writable database, runs one statement and closes
 * the database in finally. Any exception is printed and the method returns DEFAULT_CODE, -1. For
 * delete and update, -1 can only mean failure, while insert also gets -1 from
 * SQLiteDatabase.insert itself when a row cannot be written. query leaves the database open and
 * hands back the cursor, so the caller must close it.
 */
package com.hihonor.parallelspace.setting.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import parallel.DatabaseHelper;

/**
 * 双开空间对数据库增删改查的封装类
 */
public class ParallelSpaceDao {
    /**
     * -1 is never a valid row count or row id, which makes it usable as the failure result for all
     * three write methods.
     */
    private static final int DEFAULT_CODE = -1;

    private static final String TABLE_NAME = "parallelspace";

    private DatabaseHelper helper = null;

    /**
     * ParallelSpaceDao
     *
     * @param context context
     */
    public ParallelSpaceDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * delete
     *
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     *
     * @return resultCode
     */
    public int delete(String whereClause, String[] whereArgs) {
        int resultCode = DEFAULT_CODE;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // A null whereClause deletes every row in the table and returns how many were removed.
            resultCode = db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return resultCode;
    }

    /**
     * insert
     *
     * @param values values
     *
     * @return rowId
     */
    public long insert(ContentValues values) {
        SQLiteDatabase db = null;
        long rowId = DEFAULT_CODE;
        try {
            db = helper.getWritableDatabase();
            // With a null nullColumnHack, an empty ContentValues cannot form a valid insert, and
            // the call returns -1.
            rowId = db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * query
     *
     * @param selection selection
     * @param selectionArgs selectionArgs
     *
     * @return cursor
     */
    public Cursor query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // The query asks for distinct rows over all columns, with no grouping, order or limit.
            // It returns null if opening the database or querying throws, and the database is not
            // closed here because the cursor reads from it.
            cursor = db.query(true, TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * update
     *
     * @param values values
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return result
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        int result = DEFAULT_CODE;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // This returns the number of rows changed: 0 when nothing matched, and -1 only when an
            // exception was caught.
            result = db.update(TABLE_NAME, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
}
