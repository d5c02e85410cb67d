/*
 * Runs the space's desktop under Robolectric on a fixed 360x760dp xhdpi screen, so icon positions
 * and column counts are the same on every run. Before each test LauncherHost clears the desktop's
 * singletons and adds a running space user with four launcher apps; most tests then mark the first
 * run done and start the desktop through LauncherHost.startDesktop, which waits for the loader.
 * The tests act through views, broadcasts, drag events, the LauncherApps callback and the PIN
 * stub, and read back the fragment's appList, DataManager's dock, started intents and stored
 * settings. The helpers at the end seed the order table, play a touch drag and find icons by
 * adapter position.
 */
package com.hihonor.parallelspace.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.IDragAndDropPermissions;
import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.parallelspace.EmptyProvider;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.drag.DragLayer;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;
import com.hihonor.parallelspace.spacemanager.HuksTaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowUserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import parallel.DataManager;
import parallel.DatabaseHelper;
import parallel.LauncherManager;

/**
 * The space's desktop, started the way the entry screen starts it, on a phone whose space user
 * runs: its apps in the saved order, the dock, the tiles, opening apps, saving the order,
 * uninstalling and refreshing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ParallelSpaceLauncherActivityTest {
    /**
     * The Robolectric application, the same one LauncherHost uses, so settings and preferences
     * written here are the ones the desktop reads.
     */
    private final Context context = LauncherHost.context();

    /**
     * The space user added in setUp, with LauncherHost.SPACE_USER as its id; tests change its
     * state and expect it as the target user of intents.
     */
    private UserHandle space;

    @Before
    public void setUp() throws InterruptedException {
        // Must run first: it waits for the worker threads and clears the singletons an earlier
        // test left, since every test runs in the same process.
        LauncherHost.resetDesktop();
        space = LauncherHost.addRunningSpace();
        // Each row holds a package, its launcher activity and its label; the Settings entry comes
        // from addRunningSpace for the main user, not from this list.
        String[][] apps = {{"com.android.dialer", "com.android.dialer.main.impl.MainActivity", "Phone"},
            {"com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity",
                "Messages"},
            {"com.example.notes", "com.example.notes.Notes", "Notes"},
            {"com.example.maps", "com.example.maps.Maps", "Maps"}};
        for (String[] app : apps) {
            LauncherHost.addApp(space, app[0], app[1], app[2]);
        }
    }

    @Test
    public void showsTheSpaceAppsInTheSavedOrderWithDockAndTiles() throws Exception {
        // With the first run marked done the desktop pins no shortcut; firstRunPinsTheShortcut
        // leaves this out to test the other case.
        LauncherHost.markFirstRunDone();
        // Rows are stored in the order given, with the number as their last column; per the
        // assertions below, the row with 0 (Phone) lands in the dock and the rows with 1 (Maps,
        // Notes) on the page in that order.
        saveOrder(new String[] {"com.android.dialer/com.android.dialer.main.impl.MainActivity", "0"},
                new String[] {"com.example.maps/com.example.maps.Maps", "1"},
                new String[] {"com.example.notes/com.example.notes.Notes", "1"});
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();

        // Saved rows first, then apps the table does not know, then the Settings and Tips tiles.
        assertEquals(List.of("com.example.maps", "com.example.notes", "com.android.messaging",
                "com.android.settings", "com.hihonor.parallelspace"), packages(activity.launcherFragment.appList));
        // Only the row saved with 0 is in the dock, and it is absent from appList.
        assertEquals(List.of("com.android.dialer"), packages(DataManager.getInstance().dockApps));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher_time_card_view).getVisibility());
        // The list shows every app and the "+" tile after them.
        assertEquals(6, activity.launcherFragment.listAdapter.getItemCount());

        // An app the table did not know is new: its icon plays the new-app notice once.
        LauncherAppIcon messaging = (LauncherAppIcon) icon(activity, 2);
        LauncherAppBean bean = messaging.getAppInfo();
        assertTrue(messaging.isNewApp());
        // The canvas is the size of the laid-out icon; the test draws the icon itself to start the
        // notice.
        Canvas canvas = new Canvas(Bitmap.createBitmap(messaging.getWidth(), messaging.getHeight(),
                Bitmap.Config.ARGB_8888));
        messaging.draw(canvas);
        // Advancing the main looper by 1.5 seconds runs the notice's timed steps before
        // isThreadRunning is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(messaging.isThreadRunning);
        // The first draw after its three passes clears the mark, so the next save stores 0.
        Wait.until("the notice to play", Duration.ofMillis(100), () -> {
            // Each poll draws again, because the mark is checked after a draw and the test expects
            // a draw to clear it.
            messaging.draw(canvas);
            return !bean.isNewInstalled;
        });
        // One more draw and another 1.5 seconds of looper time, after which animationOver shows
        // the notice has ended.
        messaging.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(messaging.animationOver);
    }

    @Test
    public void thePhotoWallpaperFileBecomesTheDesktopBackground() throws Exception {
        LauncherHost.markFirstRunDone();
        // The photo wallpaper type is stored before the start, so the desktop looks for the photo
        // file when it loads.
        SettingsDbUtil.setWallpaperType(context, "type_photos");
        // A 12x24 JPEG is written under the name the desktop reads, before the desktop starts.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "pspace_main_wallpaper_0.jpg"))) {
            Bitmap.createBitmap(12, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();

        // The wallpaper thread caches the file and stays alive for the next change.
        LauncherHost.waitForWallpaper();
        // The decor view's background is the check that the cached file was applied.
        assertTrue(activity.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void theFaceBindDialogTurnsFaceEntryOnInTheSettingAndTheProvider() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        // The query below reads row 1, the row this insert creates, and expects its face_switch to
        // go from 0 to 1.
        Uri table = Uri.parse("content://com.hihonor.parallelspace.ParallelSpaceProvider/parallelspace");
        ContentValues row = new ContentValues();
        row.put("face_switch", 0);
        context.getContentResolver().insert(table, row);
        // The face stub reports one enrolled face here; the finally block resets it to none so
        // later tests do not see it.
        FaceRecognizeManager.setEnrolledFaceIDs(7);
        try {
            // Despite its name, this dialog's positive button is expected to turn face entry on,
            // as the two checks below show.
            activity.launcherFragment.showBindFingerDialog();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The loader thread is drained before the checks so the setting and the provider row
            // are written when they are read.
            LauncherHost.waitForLoader();
        } finally {
            FaceRecognizeManager.setEnrolledFaceIDs();
        }
        // Only bit 2 of the stored auth type is checked, so any other bits may be set or not.
        assertEquals(2, SettingsDbUtil.getAuthType(context) & 2);
        try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(table, "1"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("face_switch")));
        }
    }

    @Test
    public void enteringAsksForTheLockScreenThenStartsTheStoppedSpaceAndShowsItsApps() throws Exception {
        LauncherHost.markFirstRunDone();
        UserManager userManager = context.getSystemService(UserManager.class);
        // The space user is marked shut down, so the desktop has to start it itself.
        shadowOf(userManager).setUserState(space, ShadowUserManager.UserState.STATE_SHUTDOWN);
        // The key the space's creation left in the secure element.
        HuksTaClient.generateMasterKey();
        // Every media source reports a duration of 300 ms and no preparation delay, so the opening
        // video can play to its end under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        LauncherHost.setSecureLockScreen();
        // The lock screen stub accepts only this PIN.
        FusionAuth.setLockScreenPin("1357");
        // The space is locked with the lock screen PIN, as its creation set it.
        SettingsDbUtil.setAuthType(context, true, 1);

        // The app's icon on the home screen: the user is asked for the PIN; a wrong one enters nothing.
        InitActivity entry = Robolectric.buildActivity(InitActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A wrong PIN returns false and starts nothing; peekNextStartedActivity leaves the record
        // in place, so the following get still finds the desktop intent.
        assertFalse(FusionAuth.getInstance().enterPin("2468"));
        assertNull(shadowOf(entry).peekNextStartedActivity());
        assertTrue(FusionAuth.getInstance().enterPin("1357"));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(ParallelSpaceLauncherActivity.class.getName(), intent.getComponent().getClassName());
        // The auth type set above is passed to the desktop as an extra.
        assertEquals(1, intent.getIntExtra("authType", -1));
        ParallelSpaceLauncherActivity activity =
                Robolectric.buildActivity(ParallelSpaceLauncherActivity.class, intent).setup().get();
        // While the space user is stopped the desktop root stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_root_layout).getVisibility());

        // The compositor hands the opening's video view its surface.
        activity.enterVideoView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 1520);
        // Read once so the poll below does not look the view up again on each round.
        View desktop = activity.findViewById(R.id.activity_root_layout);
        // The space user is started on the app's own threads while the opening plays.
        Wait.until("the space user to start", Duration.ofMillis(300), () -> userManager.isUserRunning(space));
        // The system announces the space user it has started.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_STARTED)
                .putExtra("android.intent.extra.user_handle", LauncherHost.SPACE_USER));
        // The root layout is expected to become visible only after the USER_STARTED broadcast for
        // user 100.
        Wait.until("the desktop to show", Duration.ofMillis(300), () -> desktop.getVisibility() == View.VISIBLE);
        // Draining the loader and idling one second lets the apps of the newly started space be
        // loaded before the checks.
        LauncherHost.waitForLoader();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(userManager.isUserRunning(space));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_root_layout).getVisibility());
        assertTrue(packages(activity.launcherFragment.appList).contains("com.example.maps"));
    }

    @Test
    public void tappingIconsOpensTheAppTheOwnTilesAndTheFileSharing() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        List<LauncherAppBean> apps = activity.launcherFragment.appList;

        // An icon's adapter position is its index in appList, which holds because the apps come
        // first and the "+" tile last.
        icon(activity, apps.indexOf(find(apps, "com.example.maps"))).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Maps"), app.getComponent());
        // The app is started by an explicit component with ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, app.getAction());

        // The Settings tile opens the space's own settings screen, not the one in the Settings
        // package.
        icon(activity, apps.indexOf(find(apps, "com.android.settings"))).performClick();
        assertEquals("com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The tile carrying the app's own package opens the tips screen.
        icon(activity, apps.indexOf(find(apps, "com.hihonor.parallelspace"))).performClick();
        assertEquals("com.hihonor.parallelspace.tips.TipsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The "+" tile after the apps opens the file sharing on the apps page.
        icon(activity, apps.size()).performClick();
        Intent files = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.parallelspace.filemanager.ui.FileManagerActivity",
                files.getComponent().getClassName());
        // The file sharing screen is opened with data type 200, the apps page; 0 is only the
        // fallback of the lookup.
        assertEquals(200, files.getIntExtra("key_data_type", 0));
    }

    @Test
    public void aPhotoDroppedFromAnotherAppGoesToTheSpace() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        // Registers the provider below under the authority of the dropped URI, so the desktop can
        // query and open it.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.gallery.files");
        Uri photo = Uri.parse("content://com.example.gallery.files/photo.jpg");
        ClipDescription description = new ClipDescription("photo", new String[] {"image/jpeg"});
        // The system grants the drop's read permission along with the event.
        DragEvent drop = DragEvent.obtain(DragEvent.ACTION_DROP, 300, 300, 0, 0, 0, null, description,
                ClipData.newRawUri("photo", photo), null, new IDragAndDropPermissions.Default(), false);

        View decor = activity.getWindow().getDecorView();
        // DRAG_STARTED goes out first because Android delivers the later drop only to views that
        // accepted the drag's start.
        decor.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null,
                description, null, null, null, false));
        decor.dispatchDragEvent(drop);
        // The dropped URIs are read on the file sharing's pool, then the desktop hands the photo
        // to the file sharing's transfer service.
        Wait.until("the transfer service to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The service intent is consumed here after the poll above only peeked at it.
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.hihonor.parallelspace.filemanager.dragtrans.DragTransService",
                transfer.getComponent().getClassName());
    }

    /**
     * Another app's files, as its provider hands them out in a drag.
     */
    public static class OtherAppFiles extends EmptyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the display name taken from the URI and a size of 3, matching the three
            // bytes openFile writes.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), 3});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // The file is written again into the provider's cache directory on each open and
                // handed out read-only.
                File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
                Files.write(file.toPath(), new byte[] {1, 2, 3});
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // An IOException is rethrown as FileNotFoundException, the only checked exception
                // openFile may declare.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            // The same MIME type that the drag's description announces.
            return "image/jpeg";
        }
    }

    @Test
    public void appsChosenFromTheMainUserShowAtOnceAndAreMarkedInstalledWhenCopied() throws Exception {
        LauncherHost.markFirstRunDone();
        // Installed for the main user only; the space's copy is made later by the desktop.
        LauncherHost.installMainUserApp("com.example.camera", "com.example.camera.Shoot", "Camera");
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();

        // The file sharing's app list hands over the app the user picked; its icon shows at once.
        LauncherManager.getInstance().loadApps(new ArrayList<>(List.of("com.example.camera")));
        shadowOf(Looper.getMainLooper()).idle();
        LauncherAppBean camera = find(activity.launcherFragment.appList, "com.example.camera");
        // The camera is the last app, just before the "+" tile; for example at index 5 the list
        // has 6 apps and 7 items, and 5 + 1 == 7 - 1.
        assertEquals(activity.launcherFragment.appList.indexOf(camera) + 1,
                activity.launcherFragment.listAdapter.getItemCount() - 1);

        // The space's copy of the app is made on the dispatcher's thread.
        Wait.until("the space's copy of the app",
                () -> camera.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED);
        assertEquals(LauncherAppBean.ApkInstallStatus.INSTALLED, camera.installStatus);
    }

    @Test
    public void uninstallingAsksForTheLockScreenAndDeletesInTheSpace() throws Exception {
        LauncherHost.markFirstRunDone();
        LauncherHost.setSecureLockScreen();
        FusionAuth.setLockScreenPin("1357");
        // The space is locked with the lock screen PIN, as its settings set it.
        SettingsDbUtil.setAuthType(context, true, 1);
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        List<LauncherAppBean> apps = activity.launcherFragment.appList;

        // A long press, and the finger lifts: the icon's menu stays.
        View notes = icon(activity, apps.indexOf(find(apps, "com.example.notes")));
        // Dragging an icon onto itself gives a zero step in the helper, so the finger only presses
        // long and lifts in place.
        drag(activity, notes, notes);
        activity.dragLayer.deleteMenu.menuView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started before the PIN, so the uninstall waits for it.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(FusionAuth.getInstance().enterPin("1357"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        // EXTRA_USER names the space user, so the delete takes place in the space and not for the
        // main user.
        assertEquals(space, delete.getParcelableExtra(Intent.EXTRA_USER, UserHandle.class));
    }

    @Test
    public void leavingAsksOnceAndStopsTheSpace() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        // Registered after the start so the test can see the desktop's task removed once it
        // leaves.
        ActivityManager.AppTask appTask = LauncherHost.ownTask(ParallelSpaceLauncherActivity.class);

        activity.findViewById(R.id.launcher_exit_menu).findViewById(R.id.menu_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_close_space_settings)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs().getBoolean("showExitDialog", true));
        // Confirming turns quiet mode on for the space user.
        assertTrue(context.getSystemService(UserManager.class).isQuietModeEnabled(space));
        // The system reports the stopped user; the desktop plays its exit and goes.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_STOPPED)
                .putExtra("android.intent.extra.user_handle", LauncherHost.SPACE_USER));
        // Only after the USER_STOPPED broadcast and one second of looper time is the task finished
        // and removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(appTask).isFinishedAndRemoved());
    }

    @Test
    public void firstRunPinsTheShortcut() throws Exception {
        // No markFirstRunDone here, so this start is a first run.
        LauncherHost.startDesktop();

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // The one pinned shortcut has the id the desktop gives it, and launcherStatus records that
        // the first run happened.
        assertEquals("HnParallelSpace", shortcutManager.getPinnedShortcuts().get(0).getId());
        assertTrue(prefs().getBoolean("launcherStatus", false));
    }

    @Test
    public void draggingRearrangesAndFillsTheDockAndTheOrderIsKept() throws Exception {
        LauncherHost.markFirstRunDone();
        ActivityController<ParallelSpaceLauncherActivity> controller = LauncherHost.startDesktop();
        ParallelSpaceLauncherActivity activity = controller.get();
        List<LauncherAppBean> apps = activity.launcherFragment.appList;
        // The order before the drag, taken as a copy of the package names.
        List<String> before = packages(apps);

        // The last app goes to the front: long press, then the finger moves over the first icon.
        drag(activity, icon(activity, apps.size() - 1), icon(activity, 0));
        // The expected order moves the last package to the front, e.g. [a, b, c, d, e] becomes [e,
        // a, b, c, d].
        List<String> moved = new ArrayList<>(before);
        moved.add(0, moved.remove(moved.size() - 1));
        assertEquals(moved, packages(activity.launcherFragment.appList));

        // The desktop is destroyed and the loader drained so the new order is saved before the
        // next start reads it.
        controller.pause().stop().destroy();
        LauncherHost.waitForLoader();
        controller = LauncherHost.startDesktop();
        activity = controller.get();
        assertEquals(moved, packages(activity.launcherFragment.appList));

        // An app dragged onto the dock joins it, and stays there after a restart.
        String maps = "com.example.maps";
        apps = activity.launcherFragment.appList;
        // The drop target is the first child of the dock layout.
        drag(activity, icon(activity, apps.indexOf(find(apps, maps))),
                DataManager.getInstance().hotSeatLayout.getChildAt(0));
        assertTrue(packages(DataManager.getInstance().dockApps).contains(maps));
        // An app dropped on the dock leaves the page list.
        assertFalse(packages(activity.launcherFragment.appList).contains(maps));
        // Maps is still marked new; its dock icon draws without starting the notice.
        List<LauncherAppBean> dock = DataManager.getInstance().dockApps;
        LauncherAppBean dropped = find(dock, maps);
        // No order was saved in this test, so every app is new, Maps too.
        assertTrue(dropped.isNewInstalled);
        LauncherAppIcon dockIcon = DataManager.getInstance().hotSeatLayout.getItemContainer()
                .getChildAt(dock.indexOf(dropped)).findViewById(R.id.app_image);
        dockIcon.draw(new Canvas(Bitmap.createBitmap(dockIcon.getWidth(), dockIcon.getHeight(),
                Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Drawing the dock icon and advancing 1.5 seconds does not start the notice there.
        assertFalse(dockIcon.isThreadRunning);
        controller.pause().stop().destroy();
        LauncherHost.waitForLoader();
        // A third start must read the dock from what was saved.
        LauncherHost.startDesktop();
        assertTrue(packages(DataManager.getInstance().dockApps).contains(maps));
    }

    @Test
    public void packagesAddedAndRemovedInTheSpaceUpdateTheIcons() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();

        LauncherHost.addApp(space, "com.example.mail", "com.example.mail.Inbox", "Mail");
        // The callback is called directly, as LauncherApps would after the app above appeared in
        // the space.
        activity.launcherAppsCallback.onPackageAdded("com.example.mail", space);
        // The loader is drained because the added app is loaded there before it shows.
        LauncherHost.waitForLoader();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(packages(activity.launcherFragment.appList).contains("com.example.mail"));

        activity.launcherAppsCallback.onPackageRemoved("com.example.notes", space);
        // For the removal, idling the main looper is enough before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(packages(activity.launcherFragment.appList).contains("com.example.notes"));
    }

    @Test
    public void theLayoutSettingAndANewLanguageRedrawTheDesktop() throws Exception {
        LauncherHost.markFirstRunDone();
        ParallelSpaceLauncherActivity activity = LauncherHost.startDesktop().get();
        // Five columns with no layoutType stored, on this test's screen.
        assertEquals(5, activity.launcherFragment.columnCount);

        // The desktop settings store the four-column layout and tell the desktop.
        prefs().edit().putInt("layoutType", 0).commit();
        context.sendBroadcast(new Intent("com.hihonor.parallelspace.DESKTOP_REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.launcherFragment.columnCount);

        // A label in the old language is dropped and read again.
        List<LauncherAppBean> apps = activity.launcherFragment.appList;
        int tips = apps.indexOf(find(apps, "com.hihonor.parallelspace"));
        // The Tips label is overwritten with a stale string and the item rebound, so the title
        // shows it before the locale change.
        apps.get(tips).label = "Anleitung";
        activity.launcherFragment.listAdapter.notifyItemChanged(tips);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anleitung", title(activity, tips));
        // After the locale broadcast the label is read again, on a pool thread, and returns to the
        // use_guide string.
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        LauncherHost.waitForLoader();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Labels are read on a pool thread of their own.
        Wait.until("the label to be read again", Duration.ofMillis(100),
                () -> context.getString(R.string.use_guide).equals(title(activity, tips)));
        assertEquals(context.getString(R.string.use_guide), title(activity, tips));
    }

    /**
     * Inserts rows straight into launcherAppList through DatabaseHelper, the table the loader
     * reads: index, package, 0, the ComponentName's toString() form, and the number given with
     * each row.
     */
    private void saveOrder(String[]... rows) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (int i = 0; i < rows.length; i++) {
            ComponentName component = ComponentName.unflattenFromString(rows[i][0]);
            db.execSQL("insert into launcherAppList VALUES (?, ?, ?, ?, ?)", new Object[] {i,
                component.getPackageName(), 0, component.toString(), Integer.parseInt(rows[i][1])});
        }
        // Closed so the desktop opens the database itself.
        db.close();
    }

    /**
     * The same preferences file LauncherHost writes to.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("ParallelSpaceLauncher", 0);
    }

    /**
     * A long press on the icon, then the finger moves in steps onto the target and lifts there.
     */
    private static void drag(ParallelSpaceLauncherActivity activity, View from, View to) {
        // Coordinates are taken relative to the drag layer, because the touch events are sent to
        // it.
        DragLayer layer = activity.dragLayer;
        int[] start = center(layer, from);
        int[] end = center(layer, to);
        // The icon swaps once its edge passes the target's edge: the finger goes a little beyond.
        end[0] += Integer.signum(end[0] - start[0]) * to.getWidth() / 3;
        long downTime = SystemClock.uptimeMillis();
        // ACTION_DOWN goes first so the layer knows where the press started when the long click
        // fires.
        touch(layer, downTime, MotionEvent.ACTION_DOWN, start[0], start[1]);
        from.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ten equal steps along the line, step 5 at the halfway point, with 400 ms of looper time
        // after each.
        for (int step = 1; step <= 10; step++) {
            float x = start[0] + (end[0] - start[0]) * step / 10f;
            float y = start[1] + (end[1] - start[1]) * step / 10f;
            touch(layer, downTime, MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        // A hold of 600 ms at the target before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(layer, downTime, MotionEvent.ACTION_UP, end[0], end[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int[] center(View layer, View view) {
        int[] layerPos = new int[2];
        int[] viewPos = new int[2];
        layer.getLocationInWindow(layerPos);
        view.getLocationInWindow(viewPos);
        // The view's centre in layer coordinates: its offset from the layer plus half its size.
        return new int[] {viewPos[0] - layerPos[0] + view.getWidth() / 2,
            viewPos[1] - layerPos[1] + view.getHeight() / 2};
    }

    private static void touch(View layer, long downTime, int action, float x, float y) {
        // Every event of one drag shares downTime, so the events form one gesture; the event time
        // is the current uptime.
        layer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static View icon(ParallelSpaceLauncherActivity activity, int position) {
        RecyclerView list = activity.launcherFragment.getCurrentListView();
        // Works only for positions that are laid out on screen; for others the holder lookup
        // returns null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_image);
    }

    private static String title(ParallelSpaceLauncherActivity activity, int position) {
        RecyclerView list = activity.launcherFragment.getCurrentListView();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.app_name)).getText().toString();
    }

    /**
     * The package names in list order, so comparisons also check the order.
     */
    private static List<String> packages(List<LauncherAppBean> apps) {
        List<String> packages = new ArrayList<>();
        for (LauncherAppBean app : apps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    private static LauncherAppBean find(List<LauncherAppBean> apps, String packageName) {
        for (LauncherAppBean app : apps) {
            if (packageName.equals(app.getPackageName())) {
                return app;
            }
        }
        // A missing app fails the test with its package name.
        throw new AssertionError(packageName + " not on the desktop");
    }
}
