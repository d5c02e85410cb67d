package com.hihonor.parallelspace.filemanager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;

import com.hihonor.parallelspace.EmptyProvider;
import com.hihonor.parallelspace.common.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import parallel.ExecutorManager;

/**
 * Plays the host's media store for the file-sharing tests: the main user's media rows, each for a
 * real file under the main user's storage (Constants.USER_SPACE_PATH), reached as "media" and as
 * "0@media". It answers queries of a collection (images, video, audio, file) or of one row,
 * inserts (the file goes where RELATIVE_PATH says), opens a row's file and deletes a row with its
 * file, as the system's media store does.
 */
public class TestMediaStore extends EmptyProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "date_modified",
        "mime_type", "bucket_id", "bucket_display_name"};

    public final List<Object[]> rows = new ArrayList<>();

    /**
     * When set, a query of one row waits for it, so a test can act while a transfer is running.
     */
    public volatile CountDownLatch rowQueryGate;

    /**
     * When set, the store opens no row for writing, as when the main space's storage refuses it.
     */
    public volatile boolean refuseWrites;

    private long nextId = 1;

    /**
     * The file-sharing host (see setUpHost) with a store that has no rows.
     */
    public static TestMediaStore install() {
        setUpHost();
        TestMediaStore store = Robolectric.setupContentProvider(TestMediaStore.class, "media");
        ShadowContentResolver.registerProviderInternal("0@media", store);
        return store;
    }

    /**
     * The host as the file sharing finds it in a new process: the space (a managed profile of the
     * main user, id 100), both spaces' storage mounted, with room and empty (the paths are fixed
     * for the whole run), and the file sharing's pool, which keeps the first context that asks for
     * it, not made yet.
     */
    public static void setUpHost() {
        ExecutorManager.instance = null;
        RuntimeEnvironment.getApplication().getSystemService(UserManager.class).createProfile("Space",
            UserManager.USER_TYPE_PROFILE_MANAGED, Collections.emptySet());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Constants.STORAGE_PATH, 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        clear(mainRoot());
        clear(new File(Constants.EXTERNAL_STORAGE_PATH));
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child);
                child.delete();
            }
        }
    }

    public static File mainRoot() {
        return new File(Constants.USER_SPACE_PATH);
    }

    /**
     * Writes a file under the space's own storage, its relative path as its content.
     */
    public static File spaceFile(String relative) throws IOException {
        File file = new File(Constants.EXTERNAL_STORAGE_PATH, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(relative.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Writes a file under the main user's storage and adds its row; returns the row's uri as the
     * space reaches it.
     */
    public Uri addFile(String relativePath, String name, String mimeType) throws IOException {
        File file = new File(mainRoot(), relativePath + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
        long id = addRow(file, mimeType);
        return ContentUris.withAppendedId(Uri.parse("content://0@media/external/" + collection(mimeType)
            + "/media"), id);
    }

    public Object[] row(String name) {
        for (Object[] row : rows) {
            if (name.equals(row[2])) {
                return row;
            }
        }
        return null;
    }

    private synchronized long addRow(File file, String mimeType) {
        long id = nextId++;
        String bucket = file.getParent();
        rows.add(new Object[] {id, file.getPath(), file.getName(), file.length(), file.lastModified() / 1000,
            mimeType, String.valueOf(bucket.toLowerCase().hashCode()), new File(bucket).getName()});
        return id;
    }

    private static String collection(String mimeType) {
        if (mimeType.startsWith("image")) {
            return "images";
        } else if (mimeType.startsWith("video")) {
            return "video";
        } else if (mimeType.startsWith("audio")) {
            return "audio";
        }
        return "file";
    }

    private synchronized Object[] find(Uri uri) {
        String last = uri.getLastPathSegment();
        for (Object[] row : rows) {
            if (String.valueOf(row[0]).equals(last)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] one = find(uri);
        if (one != null) {
            CountDownLatch gate = rowQueryGate;
            if (gate != null) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            cursor.addRow(one);
            return cursor;
        }
        String wanted = uri.getPathSegments().get(1);
        synchronized (this) {
            for (Object[] row : rows) {
                boolean inCollection = "file".equals(wanted) || wanted.equals(collection((String) row[5]));
                boolean inBucket = selection == null || selection.equals("bucket_id=" + row[6]);
                if (inCollection && inBucket) {
                    cursor.addRow(row);
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(mainRoot(), values.getAsString("relative_path") + "/"
            + values.getAsString("_display_name"));
        file.getParentFile().mkdirs();
        String mimeType = values.getAsString("mime_type");
        long id = addRow(file, mimeType == null ? "" : mimeType);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = find(uri);
        if (row == null || refuseWrites && mode.contains("w")) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] row = find(uri);
        if (row == null) {
            return 0;
        }
        rows.remove(row);
        new File((String) row[1]).delete();
        return 1;
    }
}
