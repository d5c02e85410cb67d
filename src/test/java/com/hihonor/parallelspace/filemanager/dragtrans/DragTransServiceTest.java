package com.hihonor.parallelspace.filemanager.dragtrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.TestMediaStore;
import com.hihonor.parallelspace.filemanager.bean.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Files dropped on the desktop go to DragTransService, bound as the space user; the test
 * plays the desktop's side of the binder (the dropped files as the drag resolver opens them, and
 * the callback that deletes each reported source).
 */
@RunWith(RobolectricTestRunner.class)
public class DragTransServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Written from the service's threads and read on the test thread, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The path and the descriptor reach the same real file, whose content is its own name; the uri
     * is what the callback reports back for this item, as the expected events show.
     */
    private FileItem dropped(String name) throws Exception {
        File file = new File(TestMediaStore.mainRoot(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        FileItem.Builder builder = new FileItem.Builder();
        builder.name = name;
        builder.path = file.getPath();
        builder.uri = Uri.parse("content://drop/" + name);
        builder.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        builder.setSize(file.length());
        return new FileItem(builder);
    }

    @Test
    public void copiesDroppedFilesIntoTheSpaceAndReportsEachOne() throws Exception {
        // Empties both storages and resets the file-sharing pool, so the copies checked at the end
        // can only come from this run.
        TestMediaStore.setUpHost();
        ArrayList<FileItem> items = new ArrayList<>();
        items.add(dropped("x.txt"));
        items.add(dropped("y.txt"));
        Intent intent = new Intent(context, DragTransService.class);
        // queryLocalInterface hands back the service's own object when the binder lives in this
        // process, so transfer is a direct call and the list is not parceled.
        IDragTrans service = (IDragTrans) Robolectric.buildService(DragTransService.class, intent).create().get()
            .onBind(intent).queryLocalInterface("com.hihonor.parallelspace.filemanager.dragtrans.IDragTrans");

        service.transfer(items, new IDragTransCallback.Stub() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onTransfer(int code, int count, Uri uri, long size) {
                events.add("file " + code + " " + count + " " + uri);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onDragMove(int code, int count) {
                events.add("done " + code + " " + count);
            }
        });

        // "done 0 2" is the last event the callback gets: code 0 and the total of two files.
        Wait.until("the last report", () -> events.contains("done 0 2"));
        // The full order: start, one file report per item in list order with a running count of 1
        // then 2, then the final report; no cancel.
        assertEquals(List.of("start", "file 0 1 content://drop/x.txt", "file 0 2 content://drop/y.txt", "done 0 2"),
            events);
        assertTrue(new File(Constants.EXTERNAL_STORAGE_PATH, "Download/x.txt").isFile());
        assertTrue(new File(Constants.EXTERNAL_STORAGE_PATH, "Download/y.txt").isFile());
    }
}
