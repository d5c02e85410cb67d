/*
 * Exposes a single SQLite table through a ContentProvider, with rows addressed by a numeric id
 * appended to the table path. onCreate builds the DatabaseHelper that query, insert and update all
 * use to open the database. query and update take the row id from the last uri segment and match
 * it against the id column, ignoring the caller's selection and arguments; insert adds a row and
 * returns the uri with the new row id appended. Each of these database calls catches its own
 * exceptions and returns a fallback value instead of throwing to the caller.
 */
package com.hihonor.parallelspace.setting.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import parallel.DatabaseHelper;

/**
 * 分身空间内容提供者
 */
public class ParallelSpaceProvider extends ContentProvider {
    // authority
    private static final String SCHEME = "com.hihonor.parallelspace.ParallelSpaceProvider";
    // 表名
    private static final String TABLE_PARALLELSPACE = "parallelspace";
    // 单条记录与多条记录的匹配码
    private static final int CODE_SINGLE = 1;
    private static final int CODE_MULTIPLE = 2;
    // UriMatcher  匹配器
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // '#' matches a numeric segment, so .../parallelspace maps to CODE_MULTIPLE and
        // .../parallelspace/7 to CODE_SINGLE; any other path yields NO_MATCH.
        URI_MATCHER.addURI(SCHEME, TABLE_PARALLELSPACE, CODE_MULTIPLE);
        URI_MATCHER.addURI(SCHEME, TABLE_PARALLELSPACE + "/#", CODE_SINGLE);
    }

    /**
     * Created once in onCreate and shared by every later call.
     */
    public DatabaseHelper dbHelper = null;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor queryResult = null;
        try {
            // parseId reads the last path segment as a long: for .../parallelspace/5 the query
            // becomes ' id = ?' with argument '5'; a last segment that is not a number throws
            // NumberFormatException, which is caught and leaves the result null.
            String id = String.valueOf(ContentUris.parseId(uri));
            String selections = " id = ?";
            String[] selectionArg = new String[]{id};
            // distinct=true with null columns returns every column of the matching rows, with no
            // grouping, ordering or limit; the caller's projection and sortOrder are not applied.
            queryResult = dbHelper.getReadableDatabase()
                    .query(true, TABLE_PARALLELSPACE, null, selections, selectionArg, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("ParallelSpaceProvider", "query success");
        return queryResult;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays -1 if opening or inserting throws; SQLiteDatabase.insert itself also returns -1 on
        // failure, so the returned uri then ends in /-1.
        long id = -1L;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            id = database.insert(TABLE_PARALLELSPACE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a uri .../parallelspace and a new row 3 this yields .../parallelspace/3.
        Uri resultUri = ContentUris.withAppendedId(uri, id);
        Log.i("ParallelSpaceProvider", "insert success, id=" + id + " resultUri=" + resultUri);
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // -1 marks an exception; otherwise update returns the number of rows changed, which is 0
        // when no row has that id.
        int result = -1;
        try {
            String id = String.valueOf(ContentUris.parseId(uri));
            String selections = " id = ?";
            String[] selectionArg = new String[]{id};
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            result = database.update(TABLE_PARALLELSPACE, values, selections, selectionArg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("ParallelSpaceProvider", "update success");
        return result;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle();
    }
}
