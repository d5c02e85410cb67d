/*
 * Static helpers that read and write four private preference files: ParallelSpaceLauncher,
 * ParallelSpaceSettings, permissionData and iconHash. Every method first checks for a null context
 * or null SharedPreferences, and some also check for a null or empty key. In those cases readers
 * return fixed defaults and writers do nothing. Writes go through apply(), which updates the
 * in-memory values at once and saves to disk asynchronously. The system patch version is read
 * once, when the class loads.
 */
package parallel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.common.Constants;

public final class SharedPreferenceUtil {
    /**
     * With a null context this returns 0. Otherwise the stored layoutType is returned, and when
     * none is stored the default is 0 on tablets and 1 on other devices.
     */
    public static int getLayoutType(Context context) {
        if (context == null) {
            LogUtils.error("SharedPreferenceUtil", "getLayoutType: context is null");
            return 0;
        }
        return context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                .getInt("layoutType", !Constants.IS_TABLET ? 1 : 0);
    }

    /**
     * A null context or empty key returns false, not the supplied default z.
     */
    public static boolean getSettingBooleanPreference(Context context, String str, boolean z) {
        if (context != null && !TextUtils.isEmpty(str)) {
            return context.getSharedPreferences("ParallelSpaceSettings", Context.MODE_PRIVATE).getBoolean(str, z);
        }
        LogUtils.error("SharedPreferenceUtil", "getSettingBooleanPreference: context is null");
        return false;
    }

    public static boolean getBooleanPreference(SharedPreferences sharedPreferences, String str) {
        if (sharedPreferences == null || str == null) {
            return false;
        }
        return sharedPreferences.getBoolean(str, false);
    }

    /**
     * Removes every entry in the permissionData file.
     */
    public static void clearRequest(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("permissionData", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static void putBooleanPreference(SharedPreferences sharedPreferences, String str, boolean z) {
        if (sharedPreferences == null || str == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(str, z);
        edit.apply();
    }

    /**
     * Writes to the same file that getSettingBooleanPreference reads, so a value written here is
     * visible there right away.
     */
    public static void updateSettingPreference(Context context, String str, boolean z) {
        if (context != null && !TextUtils.isEmpty(str)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("ParallelSpaceSettings", Context.MODE_PRIVATE).edit();
            edit.putBoolean(str, z);
            edit.apply();
            return;
        }
        LogUtils.error("SharedPreferenceUtil", "updateSettingPreference: context is null");
    }

    public static void saveWallpaperTempType(Context context, String str) {
        if (context == null || str == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit();
        edit.putString("wallpaperTempType", str);
        edit.apply();
    }

    public static void markBrowserUpdated(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("browserUpdated", true);
        edit.apply();
    }

    /**
     * Clears all four preference files. Each clear runs as its own apply, so the four clears are
     * not atomic together.
     */
    public static void resetAllSharedPreference(Context context) {
        if (context == null) {
            return;
        }
        resetSharedPreference(context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences("ParallelSpaceSettings", Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences("permissionData", Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences("iconHash", Context.MODE_PRIVATE));
    }

    public static void resetSharedPreference(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Stores Build.DISPLAY as systemVersion, together with the patch version that was cached when
     * the class loaded.
     */
    public static void setSystemFullVersion(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("systemVersion", Build.DISPLAY);
        edit.putString("systemPatchVersion", systemPatchVersion);
        edit.apply();
    }

    /**
     * Falls back to a single space when the ro.patchversion property is missing.
     */
    public static final String systemPatchVersion = SystemPropertiesEx.get("ro.patchversion", " ");
}
