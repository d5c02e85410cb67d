/*
 * Saves the launcher's app list and shortcut list into the launcherAppList table, replacing every
 * earlier row. The constructor copies both lists and prepares a wake lock. run checks free space
 * and opens the database. If either list has entries, it rewrites the table in one transaction
 * while holding the wake lock. If both are null or empty, it only deletes all rows. Apps get
 * positions from 0 upward and shortcuts get negative positions, so both kinds share one table
 * without clashing.
 */
package parallel;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.PowerManager;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;

public final class LauncherSaveTask2 implements Runnable {
    /**
     * Copied in the constructor, so later changes to the caller's list are not saved; null when no
     * list was given.
     */
    public final ArrayList appList;
    public final ArrayList shortcutList;
    /**
     * Stays null if the power service is unavailable, and every use checks for null.
     */
    public PowerManager.WakeLock wakeLock;

    public LauncherSaveTask2(ArrayList apps, ArrayList shortcuts) {
        if (apps != null) {
            this.appList = new ArrayList(apps);
        } else {
            this.appList = null;
        }
        if (shortcuts != null) {
            this.shortcutList = new ArrayList(shortcuts);
        } else {
            this.shortcutList = null;
        }
        PowerManager powerManager = (PowerManager) GlobalContext.getThemedAppContext().getSystemService("power");
        if (powerManager != null) {
            // Level 1 is a partial wake lock, which keeps the CPU running while the screen may
            // turn off.
            this.wakeLock = powerManager.newWakeLock(1, "LauncherSaveTask");
        }
    }

    /**
     * Null beans and beans without a component are skipped. A row holds position, package,
     * newly installed as 1 or 0, component string and appBelong.
     */
    public static void insertRow(LauncherAppBean launcherAppBean, int i, SQLiteDatabase database) {
        int selectedFlag;
        if (launcherAppBean == null) {
            return;
        }
        String packageName = launcherAppBean.getPackageName();
        if (launcherAppBean.getComponentName() == null) {
            return;
        }
        String componentString = launcherAppBean.getComponentName().toString();
        if (launcherAppBean.isNewInstalled) {
            selectedFlag = 1;
        } else {
            selectedFlag = 0;
        }
        database.execSQL("insert into launcherAppList VALUES (?, ?, ?, ?, ?)", new Object[]{Integer.valueOf(i), packageName, Integer.valueOf(selectedFlag), componentString, Integer.valueOf(launcherAppBean.appBelong)});
    }

    @Override
    public final void run() {
        LogUtils.info("LauncherSaveTask", "start to save");
        GlobalContext.getThemedAppContext();
        // At least 10485760 bytes (10 MiB) must be free on the data partition; below that nothing
        // is written and the old rows remain.
        if (Environment.getDataDirectory().getUsableSpace() < 10485760L) {
            LogUtils.error("LauncherSaveTask", " disk is full ,fall to save");
            return;
        }
        DatabaseHelper databaseHelper = new DatabaseHelper(GlobalContext.getThemedAppContext());
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        if (writableDatabase == null) {
            LogUtils.info("LauncherSaveTask", "db is null");
            return;
        }
        ArrayList apps = this.appList;
        ArrayList shortcuts = this.shortcutList;
        // A single entry in either list is enough to take the transaction path.
        if (apps != null && !apps.isEmpty() || shortcuts != null && !shortcuts.isEmpty()) {
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null) {
                wakeLock.acquire();
            }
            try {
                try {
                    LogUtils.info("LauncherSaveTask", "start to save app list");
                    writableDatabase.beginTransaction();
                    // The old rows are deleted inside the transaction, so a rollback keeps them.
                    writableDatabase.execSQL("delete from launcherAppList");
                    if (apps != null) {
                        for (int i = 0; i < apps.size(); i++) {
                            insertRow((LauncherAppBean) apps.get(i), i, writableDatabase);
                        }
                    }
                    if (shortcuts != null) {
                        int size = shortcuts.size();
                        for (int i2 = 0; i2 < size; i2++) {
                            // Shortcut positions run from -size up to -1. With three shortcuts,
                            // indices 0, 1 and 2 get -3, -2 and -1, so they never collide with app
                            // positions.
                            insertRow((LauncherAppBean) shortcuts.get(i2), (size - i2) * (-1), writableDatabase);
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    LogUtils.error("LauncherSaveTask", "launcher save task error." + e);
                }
            } finally {
                LogUtils.info("LauncherSaveTask", "End save data.");
                // Running in finally means the transaction ends even after a runtime exception,
                // and only then are the wake lock released and the helper closed.
                writableDatabase.endTransaction();
                PowerManager.WakeLock wakeLock2 = this.wakeLock;
                if (wakeLock2 != null) {
                    wakeLock2.release();
                }
                databaseHelper.close();
            }
        } else {
            LogUtils.info("LauncherSaveTask", "list is null");
            // With both lists empty the table is left cleared.
            try {
                writableDatabase.execSQL("delete from launcherAppList");
            } catch (SQLiteException e2) {
                LogUtils.error("LauncherSaveTask", "launcher save task  delete error." + e2);
            }
            databaseHelper.close();
        }
    }
}
