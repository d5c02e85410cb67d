/*
 * Checks MigrateFileService through its raw binder, the way a client in another process calls it:
 * an interface token, a typed list of uris and the callback binder go into transaction 1, and the
 * reply must carry no exception. The service moves the files on the file-sharing pool, so the test
 * waits first for an answer and then for the pool to have no running task before counting answers.
 * The main user's files and rows come from a TestMediaStore made fresh for each test.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import parallel.ExecutorManager;
import parallel.IMigrateFileCallback;

/**
 * Another app binds MigrateFileService and sends transaction 1 with content URIs of the main
 * space and its callback; the test plays that app and the host's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateFileServiceTest {
    /**
     * Must match the descriptor the service's stub checks against the token, or the call is
     * rejected.
     */
    private static final String DESCRIPTOR = "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Filled from the service's threads and read on the test thread, hence a copy-on-write list.
     */
    private final List<Bundle> results = new CopyOnWriteArrayList<>();

    private TestMediaStore store;

    private IBinder binder;

    @Before
    public void setUp() {
        // Resets the pool and storage and registers an empty store as both media and 0@media, so
        // the service sees only this test's rows.
        store = TestMediaStore.install();
        Intent intent = new Intent(context, MigrateFileService.class);
        binder = Robolectric.buildService(MigrateFileService.class, intent).create().get().onBind(intent);
    }

    /**
     * The arguments are written in the order the stub reads them: token, then the uri list, then
     * the callback binder.
     */
    private void send(List<Uri> uris) throws Exception {
        IMigrateFileCallbackStub callback = new IMigrateFileCallbackStub();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeTypedList(uris);
        data.writeStrongBinder(callback);
        // FIRST_CALL_TRANSACTION is 1; transact returns false when the code is not handled, which
        // fails the test here.
        assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        // Rethrows any exception the service wrote into the reply, so a failing call fails at this
        // line.
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /**
     * The other app's callback.
     */
    private final class IMigrateFileCallbackStub extends IMigrateFileCallback.Stub {
        @Override
        public void onResult(Bundle bundle) {
            results.add(bundle);
        }
    }

    @Test
    public void movesTheGivenFilesIntoTheSpaceAndAnswersOnce() throws Exception {
        Uri doc = store.addFile("Documents", "notes.txt", "text/plain");
        Uri photo = store.addFile("Pictures", "p.png", "image/png");

        send(Arrays.asList(doc, photo));

        Wait.until("the answer", () -> !results.isEmpty());
        // Only one answer comes: none more once the transfer task has ended.
        ThreadPoolExecutor pool = ExecutorManager.instance.executor;
        // ExecutorManager.instance exists once the service has used the pool; with no task active,
        // any second answer would already be in results.
        Wait.until("the transfer task to end", () -> pool.getActiveCount() == 0);
        assertEquals(1, results.size());
        // The one answer holds error_code 0 and file_number 2, one per uri sent.
        assertEquals(0, results.get(0).getInt("error_code"));
        assertEquals(2, results.get(0).getInt("file_number"));
        assertTrue(new File(Constants.EXTERNAL_STORAGE_PATH, "Documents/notes.txt").isFile());
        assertTrue(new File(Constants.EXTERNAL_STORAGE_PATH, "Pictures/p.png").isFile());
        // A move, not a copy: the document's file is gone from the main storage, and the photo's
        // row is gone from the store.
        assertFalse(new File(TestMediaStore.mainRoot(), "Documents/notes.txt").exists());
        assertNull(store.row("p.png"));
    }
}
