/*
 * Runnable that deletes saved wallpaper files, falling back to the themed application context when
 * none was given and doing nothing when neither exists.
 */
package parallel;

import android.content.Context;

// Delete background image task
public final class WallpaperDeleteTask implements Runnable {
    public Context context;

    public WallpaperDeleteTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        boolean isDeleted;
        if (context == null) {
            context = GlobalContext.getThemedAppContext();
        }
        if (context == null) {
            return;
        }
        isDeleted = WallpaperHelper.deleteWallpapers(context);
        // A failed delete is only logged; the task does not retry.
        if (!isDeleted) {
            LogUtils.warn("WallpaperDeleteTask", "Delete some files failed.");
        }
    }
}
