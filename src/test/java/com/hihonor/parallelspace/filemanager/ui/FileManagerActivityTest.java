/*
 * Drives FileManagerActivity started with key_migrate_type 0 (files into the space) or 1 (out of
 * it) and an optional key_data_type, over real files the test writes and a TestMediaStore made
 * fresh for each test. Helpers start the screen, wait until a list is shown and filled by the
 * screen's background loading, and tap a row through its adapter; outcomes are read from toasts,
 * dialogs and files on disk. Data type 200 opens the main-space app list, whose chosen app is
 * added to a running desktop while SecurityCenter answers the app checks. One test uses
 * BitmapCache on its own.
 */
package com.hihonor.parallelspace.filemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.android.widget.SearchView;
import com.hihonor.parallelspace.EmptyProvider;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.TestMediaStore;
import com.hihonor.parallelspace.filemanager.ui.adapter.AppListAdapter;
import com.hihonor.parallelspace.launcher.LauncherHost;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUserManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * FileManagerActivity as the desktop starts it: moving files into the space and out of it
 * over files the test writes, and the app list of the desktop's "+" tile. The test
 * plays the host's media store and the security center app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private TestMediaStore store;

    @Before
    public void setUp() {
        // Resets the pool, the storage and the space user, then registers an empty store as media
        // and 0@media.
        store = TestMediaStore.install();
    }

    private FileManagerActivity start(int migrateType) {
        // A data type of -1 leaves the screen on its category list, where the file tests begin.
        return start(migrateType, -1);
    }

    private FileManagerActivity start(int migrateType, int dataType) {
        Intent intent = new Intent(context, FileManagerActivity.class)
            .putExtra("key_migrate_type", migrateType)
            .putExtra("key_data_type", dataType);
        // setup() runs the screen through create, start, resume and to visible before the test
        // touches it.
        return Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
    }

    private static void click(AdapterView<?> list, int position) {
        // A row view is made from the adapter because an item click needs one even when the list
        // has laid out no children; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private AdapterView<?> shownList(FileManagerActivity activity, int id) throws InterruptedException {
        // The list may be inflated late or filled in the background, so both the view and a
        // non-empty adapter are waited for; a list that stays empty times out.
        Wait.until("list " + id, () -> {
            AdapterView<?> list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return activity.findViewById(id);
    }

    @Test
    public void movesSelectedPhotosOfAnAlbumIntoTheSpace() throws Exception {
        // Two photos in one folder make one album of two.
        store.addFile("DCIM/Camera", "a.jpg", "image/jpeg");
        store.addFile("DCIM/Camera", "b.jpg", "image/jpeg");
        FileManagerActivity activity = start(0);

        // The five categories; photos opens the album list, the album its photo grid.
        AdapterView<?> categories = shownList(activity, R.id.file_share_type_list);
        // Five categories, with photos at position 0.
        assertEquals(5, categories.getCount());
        click(categories, 0);
        AdapterView<?> albums = shownList(activity, R.id.list);
        assertEquals(1, albums.getCount());
        click(albums, 0);
        AbsListView grid = (AbsListView) shownList(activity, R.id.grid_list);
        assertEquals(2, grid.getCount());

        // A tap selects one photo, select-all the rest; then move.
        click(grid, 0);
        // The action bar title counts the selection.
        assertEquals("1 selected", activity.getActionBar().getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.chooseall));
        assertEquals("2 selected", activity.getActionBar().getTitle().toString());
        View confirm = activity.findViewById(R.id.confirm_button);
        // Enabled now that both photos are selected.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // The move runs off the main thread; Wait runs the main looper each round, so the toast
        // posted at the end gets shown.
        Wait.until("the result toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.move_from_main_success_toast), ShadowToast.getTextOfLatestToast());
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            assertTrue(name + " in the space", new File(Constants.EXTERNAL_STORAGE_PATH, "DCIM/Camera/" + name).isFile());
            assertFalse(name + " left the main space", new File(TestMediaStore.mainRoot(), "DCIM/Camera/" + name).exists());
            // Each row leaves the store along with its file in the main storage.
            assertNull(store.row(name));
        }
    }

    @Test
    public void cancellingTheProgressStopsTheMoveAndSaysSo() throws Exception {
        store.addFile("DCIM/Camera", "a.jpg", "image/jpeg");
        store.addFile("DCIM/Camera", "b.jpg", "image/jpeg");
        FileManagerActivity activity = start(0);
        click(shownList(activity, R.id.file_share_type_list), 0);
        click(shownList(activity, R.id.list), 0);
        shownList(activity, R.id.grid_list);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.chooseall));
        // The first file's row is held until the user has pressed cancel on the progress dialog.
        store.rowQueryGate = new CountDownLatch(1);
        activity.findViewById(R.id.confirm_button).performClick();
        // The dialog appears on the main thread once the move has started, while the worker is
        // held in the store's row query.
        Wait.until("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof HwProgressDialog
            && ShadowDialog.getLatestDialog().isShowing());
        ((HwProgressDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        // Let go only after cancel was pressed, so the first row query returns and that copy goes
        // on with the cancel already pending.
        store.rowQueryGate.countDown();

        Wait.until("the cancel toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.migrate_data_canceled), ShadowToast.getTextOfLatestToast());
        // The file being copied when cancel came is moved; the next one stays in the main space.
        assertTrue(new File(Constants.EXTERNAL_STORAGE_PATH, "DCIM/Camera/a.jpg").isFile());
        assertTrue(new File(TestMediaStore.mainRoot(), "DCIM/Camera/b.jpg").isFile());
        // No copy of b.jpg exists in the space.
        assertFalse(new File(Constants.EXTERNAL_STORAGE_PATH, "DCIM/Camera/b.jpg").exists());
    }

    @Test
    public void movesSelectedDocumentsOutToTheMainSpace() throws Exception {
        // Files in the space's own storage, each holding its relative path as content for the
        // read-back below.
        File report = TestMediaStore.spaceFile("Documents/report.pdf");
        File notes = TestMediaStore.spaceFile("Documents/notes.txt");
        FileManagerActivity activity = start(1);

        // Position 3 is the documents category.
        click(shownList(activity, R.id.file_share_type_list), 3);
        AdapterView<?> documents = shownList(activity, R.id.list);
        assertEquals(2, documents.getCount());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.chooseall));
        activity.findViewById(R.id.confirm_button).performClick();

        Wait.until("the result toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.move_to_main_file_manager), ShadowToast.getTextOfLatestToast());
        assertFalse(report.exists());
        assertFalse(notes.exists());
        assertTrue(new File(TestMediaStore.mainRoot(), "Documents/report.pdf").isFile());
        // The content matches what spaceFile wrote, so the bytes were copied through the store's
        // openFile and not just a row made by insert.
        assertEquals("Documents/report.pdf", readBack(new File(TestMediaStore.mainRoot(), "Documents/report.pdf")));
        // The store now has a row for each document written out, found by display name.
        assertNotNull(store.row("notes.txt"));
    }

    @Test
    public void documentsWhoseCopyOutFailsStayInTheSpace() throws Exception {
        File report = TestMediaStore.spaceFile("Documents/report.pdf");
        // Any openFile with a write mode now throws, so every copy out fails at its write.
        store.refuseWrites = true;
        FileManagerActivity activity = start(1);

        click(shownList(activity, R.id.file_share_type_list), 3);
        shownList(activity, R.id.list);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.chooseall));
        activity.findViewById(R.id.confirm_button).performClick();

        // The failure dialog is matched by its shown message, the not-exist text.
        String notMoved = activity.getString(R.string.dialog_migrate_data_failed_not_exist);
        Wait.until("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
            && notMoved.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The source stays in the space when its copy out fails.
        assertTrue(report.isFile());
        // No row for the file is left in the store, whether or not one was inserted before the
        // write was refused.
        assertNull(store.row("report.pdf"));
    }

    @Test
    public void aThumbnailPushedOutOfTheCacheCanStillBeDrawn() {
        // A 64x64 ARGB_8888 bitmap is 64 * 64 * 4 = 16384 bytes, so the cache's limit is two such
        // bitmaps.
        Bitmap shown = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapCache cache =
            new com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapCache(2 * shown.getByteCount());
        cache.put("shown", shown);
        cache.put("second", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // A third bitmap goes over the limit and pushes "shown" out, as the next assertion checks.
        cache.put("third", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("shown"));
        // Being pushed out does not recycle the bitmap, so a view still drawing it can go on.
        assertFalse(shown.isRecycled());
    }

    @Test
    public void addsTheMainSpaceAppChosenInTheAppListToTheDesktop() throws Exception {
        // Two main-user apps, so the search below has one to leave out.
        LauncherHost.installMainUserApp("com.example.notes", "com.example.notes.Main", "Notes");
        LauncherHost.installMainUserApp("com.example.maps", "com.example.maps.Main", "Maps");
        // Registered under the authority the app asks for app checks and scans.
        Robolectric.setupContentProvider(SecurityCenter.class, "com.hihonor.securitycenter.antivirusprovider");
        ParallelSpaceLauncherActivity desktop = startDesktop();
        // What the desktop's "+" tile opens: the apps of the main space.
        FileManagerActivity activity = start(0, 200);
        RecyclerView apps = activity.findViewById(R.id.recycler_view);
        AppListAdapter adapter = (AppListAdapter) apps.getAdapter();
        // The app list is filled asynchronously; the wait ends when both main-user apps are in
        // mNormalAppData.
        Wait.until("the app list", () -> adapter.mNormalAppData.size() == 2);

        // Search narrows the list; a tap on the found app selects it; confirm adds it.
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("map", false);
        // "map" matches Maps only.
        assertEquals(1, adapter.mNormalAppData.size());
        // Position 1 holds the one match; position 0 of the adapter is not an app row.
        assertEquals("com.example.maps", adapter.getItemData(1).getPackageName());
        View confirm = activity.findViewById(R.id.confirm_button);
        // Disabled while nothing is selected.
        assertFalse(confirm.isEnabled());
        // Measured and laid out by hand so the RecyclerView makes view holders; without a layout
        // findViewHolderForAdapterPosition finds none to click.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Confirm finishes the screen; running the main looper next lets the desktop take in the
        // added app.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> onDesktop = new ArrayList<>();
        for (Object bean : desktop.launcherFragment.appList) {
            onDesktop.add(((LauncherAppBean) bean).getPackageName());
        }
        assertTrue(onDesktop.contains("com.example.maps"));
        assertFalse(onDesktop.contains("com.example.notes"));
    }

    /**
     * The space's desktop, running as after its first start, as the app list is opened from it.
     */
    private ParallelSpaceLauncherActivity startDesktop() throws Exception {
        LauncherHost.resetDesktop();
        // User 100 is the space that setUpHost made; marking it running and unlocked, with
        // parallel_space_status 1 and the first run done, lets the desktop start as it would after
        // its first start.
        shadowOf(context.getSystemService(UserManager.class)).setUserState(UserHandle.of(100),
            ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.Secure.putInt(context.getContentResolver(), "parallel_space_status", 1);
        LauncherHost.markFirstRunDone();
        return LauncherHost.startDesktop().get();
    }

    /**
     * Plays the security center app: every app asked about is safe, and no scan finds anything.
     */
    public static class SecurityCenter extends EmptyProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Any app-control query gets dangerType 0; every other call, such as a scan, gets an
            // empty scan_result map.
            if ("getAppControlInfo".equals(method)) {
                result.putInt("dangerType", 0);
            } else {
                result.putSerializable("scan_result", new HashMap<String, Integer>());
            }
            return result;
        }
    }

    private static String readBack(File file) throws Exception {
        // Reads the whole file as UTF-8, the charset spaceFile writes with.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
