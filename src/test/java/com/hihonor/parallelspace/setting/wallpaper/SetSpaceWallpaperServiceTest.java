/*
 * Tests applying a wallpaper chosen in the editor by two routes. In one, the test calls the
 * service's in-process interface directly with a list of files. In the other, a provider call
 * binds the service and waits for its answer. setUp empties the wallpaper cache and gives the data
 * partition free space. It then creates the service and registers its binder, so any bindService
 * for that component receives this same binder.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.Settings;

import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import parallel.WallpaperCache;

/**
 * Applying a wallpaper chosen in the editor: the provider call and the service it binds.
 */
@RunWith(RobolectricTestRunner.class)
public class SetSpaceWallpaperServiceTest extends SettingsHost {
    /**
     * The binder returned by onBind, which both tests use.
     */
    private IBinder binder;

    @Before
    public void setUp() {
        // The wallpaper cache starts empty, as in a new process.
        WallpaperCache.instance = null;
        // the data partition has room for the wallpapers
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Intent bind = new Intent(app, SetSpaceWallpaperService.class);
        // The service is created and bound by hand instead of through the system.
        binder = Robolectric.buildService(SetSpaceWallpaperService.class, bind).create().get().onBind(bind);
        // the system hands this binder to whoever binds the service
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SetSpaceWallpaperService.class), binder);
    }

    /**
     * Native graphics mode makes JPEG encoding, decoding and pixel reads real, which the colour
     * check depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serviceSavesTheWallpaperAndRecordsItsType() throws IOException, RemoteException {
        // The file has the name the service gives the saved main wallpaper, so the copy in
        // filesDir can be checked by that name.
        File picture = new File(app.getCacheDir(), "pspace_main_wallpaper_0.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 12 by 24 red bitmap. JPEG at quality 90 keeps the pixels close to pure red.
            Bitmap red = Bitmap.createBitmap(12, 24, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileItem.Builder builder = new FileItem.Builder();
        builder.name = picture.getName();
        builder.path = picture.getPath();
        // The service reads the picture through this read-only descriptor inside the FileItem.
        builder.descriptor = ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        ArrayList<FileItem> items = new ArrayList<>();
        items.add(new FileItem(builder));

        // queryLocalInterface returns the in-process stub for this descriptor string, so the call
        // runs directly without parcelling.
        ISetSpaceWallpaperManager manager = (ISetSpaceWallpaperManager) binder.queryLocalInterface(
                "com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
        // 0 means success. The picture is then copied into filesDir and the type is stored under
        // parallel_space_wallpaper_type.
        assertEquals(0, manager.updateWallpaper("type_photos", items));
        assertTrue(new File(app.getFilesDir(), "pspace_main_wallpaper_0.jpg").isFile());
        assertEquals("type_photos",
                Settings.Secure.getString(app.getContentResolver(), "parallel_space_wallpaper_type"));
        // the saved wallpaper is the picture, dimmed
        int pixel = ((Bitmap) WallpaperCache.getInstance().bitmaps.get("pspace_main_wallpaper_0.jpg")).getPixel(6, 12);
        // The centre pixel (6, 12) must stay red but darker than full red, at most 240, while
        // green and blue stay under 60. The hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 100 && Color.red(pixel) < 240);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        // an empty list changes nothing
        assertEquals(1, manager.updateWallpaper("type_default_0", new ArrayList<>()));
    }

    @Test
    public void providerCallBindsTheServiceAndReturnsOnceItAnswered() throws InterruptedException {
        // Carries the provider's result Bundle from the calling thread back to the test.
        AtomicReference<Bundle> result = new AtomicReference<>();
        // The provider call runs on its own thread so the test thread is free while the call
        // waits.
        Thread editor = new Thread(() -> result.set(app.getContentResolver().call(
                Uri.parse("content://com.hihonor.parallelspace.PSpaceWallpaperProvider"),
                "setPSpaceWallpaper", null, new Bundle())));
        editor.start();
        // The service is bound and answers on the main thread while the call waits for it.
        Wait.until("the provider call to return", () -> !editor.isAlive());
        assertNotNull(result.get());
        // The default of -1 separates a missing setResult from the success value 0.
        assertEquals(0, result.get().getInt("setResult", -1));
    }
}
