package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.common.Constants;

/**
 * shared preference util
 *
 */
public class SharedPreferenceUtil {
    /**
     * Launcher name
     */
    public static final String SHARED_PREFERENCE_LAUNCHER = "ParallelSpaceLauncher";

    /**
     * The settings key indicates that ParallelSpace should finish.
     */
    public static final String SHOULD_FINISH_SETTINGS = "shouldFinishSettings";

    public static final String SHARD_PREFERENCE_FILE_SETTINGS = "ParallelSpaceSettings";

    /**
     * The settings key that whether to allowed installing malicious app.
     */
    public static final String KEY_ALLOW_INSTALL_MALICIOUS = "allowInstallMaliciousApp";

    /**
     * The settings key allowed installing malicious app dialog.
     */
    public static final String KEY_SHOW_ALLOW_INSTALL_MALICIOUS_APP_DIALOG =
        "showAllowInstallMaliciousAppDialog";

    /**
     * The settings key show dialog when hiding pkgs.
     */
    public static final String KEY_SETTINGS_SHOW_TRACELESS_HIDING_HINT =
        "showHideTracelessHidingHint";

    public static final String PERMISSION_DATA = "permissionData";

    public static final String ICON_HASH = "iconHash";

    private static final String SHARED_PREFERENCE_LAUNCH_STATUS = "launcherStatus";

    private static final String SHARED_SYSTEM_VERSION = "systemVersion";

    private static final String SHARED_SYSTEM_PATCH_VERSION = "systemPatchVersion";

    private static final String SHARED_PREFERENCE_EXIT_DIALOG = "showExitDialog";

    private static final String SYSTEM_LANGUAGE = "systemLanguage";

    private static final String WALLPAPER_TEMP_TYPE = "wallpaperTempType";

    private static final String LAYOUT_TYPE = "layoutType";

    private static final String OVERLAY_ICON_COLOR_TYPE = "overlayIconColorType";

    /**
     * Read once when the class loads. When the property is unset the value is a single space, and
     * that space is what gets stored and compared later.
     */
    public static final String PATCH_VERSION = SystemPropertiesEx.get("ro.patchversion", " ");

    private static final boolean STATUS_ENABLE = true;

    private static final boolean STATUS_DISABLE = false;

    public static final String TAG = "SharedPreferenceUtil";

    private static final String SHARED_PREFERENCE_APP_LIST = "launcherAppList";

    private static final String INTELLIGENT_FLOW_DATA_HISTORY = "intelligentFlowDataHistory";

    /**
     * check system version
     * <p>if there is no system version stored in SharedPreference,
     * we write current version to SharedPreference
     *
     * @param sp SharePreferences
     * @return if system version has been changed
     */
    public static boolean checkSystemVersionChanged(SharedPreferences sp) {
        // With no preferences this reports "unchanged", so callers skip whatever they run after a
        // system update.
        if (sp == null) {
            return false;
        }
        String oldVersion = getSystemVersion(sp);
        String oldPatchVersion = getSystemPatchVersion(sp);
        String currentVersion = Build.DISPLAY;
        // A first run, with nothing stored, counts as a change. It also seeds both stored values.
        if (oldVersion == null) {
            setSystemFullVersion(sp);
            return true;
        } else if (currentVersion != null && !currentVersion.equals(oldVersion)) {
            setSystemFullVersion(sp);
            return true;
        } else if (oldPatchVersion != null && !oldPatchVersion.equals(PATCH_VERSION)) {
            setSystemFullVersion(sp);
            return true;
        }
        return false;
    }

    /**
     * clear request
     *
     * @param context context
     */
    public static void clearRequest(Context context) {
        if (context == null) {
            return;
        }
        // This wipes the whole permission file, so isFirstRequest returns true again for every
        // package afterwards.
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.PERMISSION_DATA,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * get icon hash
     *
     * @param context    context
     * @return icon hash
     */
    public static String getIconHash(Context context) {
        if (context == null) {
            return null;
        }
        // The icon hash has its own file, and the file has the same name as the key inside it.
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.ICON_HASH, Context.MODE_PRIVATE);
        return sp.getString(SharedPreferenceUtil.ICON_HASH, null);
    }

    /**
     * get launch status of ParallelSpace
     *
     * @param sp    SharePreferences
     * @return if ParallelSpace has been switched on
     */
    public static boolean getLauncherStatus(SharedPreferences sp) {
        if (sp == null) {
            return false;
        }
        // Never having been set means disabled.
        return sp.getBoolean(SHARED_PREFERENCE_LAUNCH_STATUS, STATUS_DISABLE);
    }

    /**
     * get layout type
     *
     * @param context context
     * @return layout type
     */
    public static int getLayoutType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getLayoutType: context is null");
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        // The default is 0 on tablets and 1 otherwise. A null context returns 0 on every device.
        return sp.getInt(SharedPreferenceUtil.LAYOUT_TYPE,
            Constants.IS_TABLET ? 0 : 1);
    }

    /**
     * Stored in the launcher file; 0 when never set or when context is null.
     */
    public static int getOverlayIconColorType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getLayoutType: context is null");
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        return sp.getInt(SharedPreferenceUtil.OVERLAY_ICON_COLOR_TYPE, 0);
    }

    /**
     * get show exit dialog status.
     *
     * @param sp the instance of SharedPreferences
     * @return whether the dialog is shown
     */
    public static boolean getShowExitDialog(SharedPreferences sp) {
        if (sp == null) {
            return false;
        }
        // The dialog is shown by default when never set, but a null sp returns false.
        return sp.getBoolean(SHARED_PREFERENCE_EXIT_DIALOG, STATUS_ENABLE);
    }

    /**
     * get setting Boolean Value
     * <p>Get a Boolean value of the shared preference corresponding to the specified key
     *
     * @param context   context
     * @param key       key
     * @param default_value default value of preference
     * @return the status of the preference
     */
    public static boolean getSettingBooleanPreference(Context context,
                                                      String key, boolean default_value) {
        // A null context or empty key returns false, whatever default_value was passed.
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtils.error(TAG, "getSettingBooleanPreference: context is null");
            return false;
        }
        SharedPreferences sp =
            context.getSharedPreferences(SHARD_PREFERENCE_FILE_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(key, default_value);
    }

    /**
     * get system app status
     *
     * @param sp      SharePreferences
     * @param pkgName system app's package name
     * @return if system app has ever changed status
     */
    public static boolean getSystemAppStatus(SharedPreferences sp, String pkgName) {
        if (sp == null || pkgName == null) {
            return false;
        }
        // The package name itself is the key. isUserDeletedSystemApp reads the same key with the
        // opposite default, so on the same file an unset package is "not changed" here and "not
        // deleted" there.
        return sp.getBoolean(pkgName, false);
    }

    /**
     * get system language
     *
     * @param context    context
     * @return system language
     */
    public static String getSystemLanguage(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        return sp.getString(SharedPreferenceUtil.SYSTEM_LANGUAGE, null);
    }

    /**
     * get system patch version
     *
     * @param sp SharePreferences
     * @return system patch version
     */
    public static String getSystemPatchVersion(SharedPreferences sp) {
        if (sp == null) {
            return null;
        }
        return sp.getString(SHARED_SYSTEM_PATCH_VERSION, null);
    }

    /**
     * get system version
     *
     * @param sp SharePreferences
     * @return system version
     */
    public static String getSystemVersion(SharedPreferences sp) {
        if (sp == null) {
            return null;
        }
        return sp.getString(SHARED_SYSTEM_VERSION, null);
    }

    /**
     * get wallpaper hash
     *
     * @param context context
     * @param hashKey the key of hash
     * @return wallpaper hash
     */
    public static String getWallpaperHash(Context context, String hashKey) {
        if (context == null || TextUtils.isEmpty(hashKey)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        // The caller's key shares the launcher file with fixed keys such as layoutType, so hashKey
        // must not reuse one of them.
        return sp.getString(hashKey, null);
    }

    /**
     * get wallpaper type
     *
     * @param context    context
     * @return wallpaper type
     */
    public static String getWallpaperTmpType(Context context) {
        if (context == null) {
            // Null context returns the same "" as an unset value, so callers only need to check
            // one empty case.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        return sp.getString(SharedPreferenceUtil.WALLPAPER_TEMP_TYPE, "");
    }

    /**
     * if is first request
     *
     * @param context context
     * @param pkgName package name
     * @return is first request
     */
    public static boolean isFirstRequest(Context context, String pkgName) {
        // Invalid input counts as "already requested", so no first-request handling runs for it.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.PERMISSION_DATA,
            Context.MODE_PRIVATE);
        // A package never recorded counts as a first request. setAlreadyRequest stores false, and
        // clearRequest resets every package.
        return sp.getBoolean(pkgName, true);
    }

    /**
     * user deleted system app
     *
     * @param sp      SharePreferences
     * @param pkgName system app's package name
     * @return if user has deleted this app before
     */
    public static boolean isUserDeletedSystemApp(SharedPreferences sp, String pkgName) {
        if (sp == null || pkgName == null) {
            return false;
        }
        // Deleted only when false was stored explicitly; an absent key means not deleted.
        return !sp.getBoolean(pkgName, true);
    }

    /**
     * reset All SharedPreference
     *
     * @param context context
     */
    public static void resetAllSharedPreference(Context context) {
        if (context == null) {
            return;
        }
        // Clears the launcher, settings, permission and icon-hash files. Each clear goes through
        // apply(), so the order does not matter.
        resetSharedPreference(context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences(
            SharedPreferenceUtil.SHARD_PREFERENCE_FILE_SETTINGS,
            Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences(
            SharedPreferenceUtil.PERMISSION_DATA, Context.MODE_PRIVATE));
        resetSharedPreference(context.getSharedPreferences(SharedPreferenceUtil.ICON_HASH,
            Context.MODE_PRIVATE));
    }

    /**
     * reset SharedPreference
     *
     * @param sp SharePreferences
     */
    public static void resetSharedPreference(SharedPreferences sp) {
        if (sp == null) {
            return;
        }
        // apply() updates memory at once and writes the file in the background, so a read right
        // after this already sees the cleared file.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * save icon hash
     * <p>Key is SharedPreferenceUtil.ICON_HASH
     *
     * @param context context
     * @param hash    icon hash
     */
    public static void saveIconHash(Context context, String hash) {
        // An empty hash is ignored rather than stored, so this cannot clear a saved hash;
        // resetAllSharedPreference does that.
        if (context == null || TextUtils.isEmpty(hash)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.ICON_HASH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SharedPreferenceUtil.ICON_HASH, hash);
        editor.apply();
    }

    /**
     * save layout type
     *
     * @param context    context
     * @param layoutType layout type
     */
    public static void saveLayoutType(Context context, int layoutType) {
        if (context == null) {
            LogUtils.error(TAG, "saveLayoutType: context is null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SharedPreferenceUtil.LAYOUT_TYPE, layoutType);
        editor.apply();
    }

    /**
     * save system language
     *
     * @param context    context
     * @param language   system language
     */
    public static void saveSystemLanguage(Context context, String language) {
        // An empty language is ignored, so getSystemLanguage keeps returning the last non-empty
        // value.
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SharedPreferenceUtil.SYSTEM_LANGUAGE, language);
        editor.apply();
    }

    /**
     * save wallpaper hash
     *
     * @param context context
     * @param hash    wallpaper hash
     * @param hashKey the key of hash
     */
    public static void saveWallpaperHash(Context context, String hash, String hashKey) {
        if (context == null || TextUtils.isEmpty(hash) || TextUtils.isEmpty(hashKey)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(hashKey, hash);
        editor.apply();
    }

    /**
     * set already request
     *
     * @param context context
     * @param pkgName package name
     */
    public static void setAlreadyRequest(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.PERMISSION_DATA,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // false marks the package as requested, against the true default read by isFirstRequest.
        editor.putBoolean(pkgName, false);
        editor.apply();
    }

    /**
     * set launch status, which identifies whether ParallelSpace is enabled.
     *
     * @param sp    SharePreferences
     * @param status ParallelSpace enable status
     */
    public static void setLauncherStatus(SharedPreferences sp, boolean status) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHARED_PREFERENCE_LAUNCH_STATUS, status);
        editor.apply();
    }

    public static void setOverlayIconColorType(Context context, int iconColorType) {
        if (context == null) {
            LogUtils.error(TAG, "saveLayoutType: context is null");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
            SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SharedPreferenceUtil.OVERLAY_ICON_COLOR_TYPE, iconColorType);
        editor.apply();
    }

    /**
     * set show exit dialog status.
     *
     * @param sp     the instance of SharedPreferences
     * @param status whether to show the dialog
     */
    public static void setShowExitDialogStatus(SharedPreferences sp, boolean status) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHARED_PREFERENCE_EXIT_DIALOG, status);
        editor.apply();
    }

    /**
     * set system app status
     *
     * @param sp         SharePreferences
     * @param pkgName system app's package name
     * @param changed whether has changed system app's status
     */
    public static void setSystemAppStatus(SharedPreferences sp, String pkgName, boolean changed) {
        if (sp == null || pkgName == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(pkgName, changed);
        editor.apply();
    }

    /**
     * Marks the browser entry as updated in the given preferences.
     */
    public static void markBrowserUpdated(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("browserUpdated", true);
        edit.apply();
    }

    /**
     * set system full version
     *
     * @param sp SharePreferences
     */
    public static void setSystemFullVersion(SharedPreferences sp) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Both values go through one editor, so one apply() saves them together and
        // checkSystemVersionChanged never sees only one of them updated.
        String version = Build.DISPLAY;
        editor.putString(SHARED_SYSTEM_VERSION, version);
        editor.putString(SHARED_SYSTEM_PATCH_VERSION, PATCH_VERSION);
        editor.apply();
    }

    /**
     * update Setting Boolean Preference
     * <p>Save the Boolean value for the shared preference corresponding to the specified key
     *
     * @param context   context
     * @param key       key
     * @param value     the status of the preference
     */
    public static void updateSettingBooleanPreference(Context context, String key, boolean value) {
        // This writes to the same settings file that getSettingBooleanPreference reads.
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtils.error(TAG, "updateSettingPreference: context is null");
            return;
        }
        SharedPreferences sp =
            context.getSharedPreferences(SHARD_PREFERENCE_FILE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * update wallpaper temp type
     *
     * @param context context
     * @param type    wallpaper type
     */
    public static void updateWallpaperTmpType(Context context, String type) {
        // Only null is rejected; an empty type is stored and reads back like the unset default.
        if (context == null || type == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                SharedPreferenceUtil.SHARED_PREFERENCE_LAUNCHER,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SharedPreferenceUtil.WALLPAPER_TEMP_TYPE, type);
        editor.apply();
    }
}
