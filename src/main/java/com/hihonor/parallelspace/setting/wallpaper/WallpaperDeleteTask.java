/*
 * Deletes all wallpapers through WallpaperHelper when run. It falls back to the themed application
 * context when no context was given and does nothing if that is null too.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.content.Context;

import parallel.GlobalContext;
import parallel.LogUtils;

public class WallpaperDeleteTask implements Runnable {
    private static final String TAG = "WallpaperDeleteTask";

    private Context mContext;

    public WallpaperDeleteTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        if (mContext == null) {
            mContext = GlobalContext.getThemedAppContext();
        }
        if (mContext == null) {
            return;
        }
        boolean result = WallpaperHelper.deleteAllWallpaper(mContext);
        // A false result is only logged, not retried or reported.
        if (!result) {
            LogUtils.warn(TAG, "Delete some files failed.");
        }
    }
}
