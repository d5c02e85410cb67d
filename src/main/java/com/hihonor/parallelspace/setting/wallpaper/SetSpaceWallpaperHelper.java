/*
 * Sends collected wallpaper files to a bound service and finishes up once the service connects.
 * addWallpaperFile fills the shared fileItems list; onServiceConnected, run when the binding
 * completes, wraps the binder, reads the pending temp type, calls updateWallpaper with the whole
 * list, reports the result, unbinds and then releases latch. Files must therefore be added before
 * the connection arrives, and the list is emptied after a successful call or a disconnect.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import parallel.EventReporter;
import parallel.FileUtils;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import parallel.SpaceUtils;
import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;

public final class SetSpaceWallpaperHelper implements ServiceConnection {
    /**
     * Count of 1, so a single countDown frees every thread waiting on it.
     */
    public final CountDownLatch latch = new CountDownLatch(1);
    public final Context context = GlobalContext.getThemedAppContext();
    /**
     * Shared between addWallpaperFile and onServiceConnected; the initial capacity of 8 grows as
     * needed.
     */
    public final ArrayList<FileItem> fileItems = new ArrayList<>(8);
    public ISetSpaceWallpaperManager manager;

    public final void addWallpaperFile(String filePath) {
        // Items are resolved under the parallel user's theme folder, for example
        // "/data/themes/10/wallpaper" when that user id is 10; a null item is dropped.
        FileItem item = WallpaperFileUtils.getWallpaperFileItem(
                "/data/themes/" + SpaceUtils.getParallelUserId(GlobalContext.getThemedAppContext())
                        + "/wallpaper", filePath);
        if (item != null) {
            this.fileItems.add(item);
        }
    }

    public static void deleteWallpaperFile(String str) {
        // str is a bare file name joined with a slash onto the same per-user wallpaper folder that
        // addWallpaperFile uses.
        FileUtils.deleteSingleFile(
                "/data/themes/" + SpaceUtils.getParallelUserId(GlobalContext.getThemedAppContext())
                        + "/wallpaper/" + str);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (name == null || service == null) {
            LogUtils.error("SetSpaceWallpaperHelper",
                    "onServiceConnected param component or service is null");
            return;
        }
        LogUtils.debug("SetSpaceWallpaperHelper", "onServiceConnected");
        // use the local binder directly when the service runs in the same process
        IInterface localInterface = service.queryLocalInterface(
                "com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
        if (localInterface instanceof ISetSpaceWallpaperManager) {
            this.manager = (ISetSpaceWallpaperManager) localInterface;
        } else {
            // Proxy has no constructor taking the binder, so mRemote is assigned right after
            // creation and before any call.
            ISetSpaceWallpaperManager.Stub.Proxy proxy = new ISetSpaceWallpaperManager.Stub.Proxy();
            proxy.mRemote = service;
            this.manager = proxy;
        }
        try {
            Context appContext = GlobalContext.getThemedAppContext();
            String tempType;
            // With no app context the type stays empty and falls back to "type_photos" below.
            if (appContext == null) {
                tempType = "";
            } else {
                tempType = appContext.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                        .getString("wallpaperTempType", "");
            }
            LogUtils.info("SetSpaceWallpaperHelper", "doSetWallpaper tmp type is " + tempType);
            if (TextUtils.isEmpty(tempType)) {
                tempType = "type_photos";
            }
            int updateWallResult = this.manager.updateWallpaper(tempType, this.fileItems);
            LogUtils.info("SetSpaceWallpaperHelper", "updateWallpaper result : " + updateWallResult);
            // Any nonzero update result is reported as 1, so a result of 0 maps to 0 and, say, 3
            // maps to 1.
            EventReporter.reportFormatted(992311019, "{\"cfg\":%d, \"result\":%d}", 0,
                    updateWallResult == 0 ? 0 : 1);
            // Unbinds through the context captured when the helper was created, not through a
            // fresh lookup.
            Context boundContext = this.context;
            if (boundContext != null) {
                boundContext.unbindService(this);
            }
            // Waiters are released only after the service has been unbound. If updateWallpaper
            // throws, the catch below unbinds, the steps after this are skipped and waiters time out.
            this.latch.countDown();
            // The temp type is reset and the sent items are cleared only on this success path.
            SharedPreferenceUtil.updateWallpaperTmpType(GlobalContext.getThemedAppContext(), "");
            WallpaperFileUtils.clearWallpaperList(this.fileItems);
        } catch (RemoteException e) {
            // Here only the binding is released; fileItems keep their entries and the stored temp
            // type is left unchanged.
            LogUtils.info("SetSpaceWallpaperHelper", "updateWallpaper RemoteException happen. " + e);
            if (this.context != null) {
                this.context.unbindService(this);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (name == null) {
            LogUtils.error("SetSpaceWallpaperHelper", "onServiceDisconnected param is null");
            return;
        }
        LogUtils.debug("SetSpaceWallpaperHelper", "onServiceDisconnected");
        // Clearing the list keeps a later connection from sending these items again.
        this.manager = null;
        WallpaperFileUtils.clearWallpaperList(this.fileItems);
    }
}
