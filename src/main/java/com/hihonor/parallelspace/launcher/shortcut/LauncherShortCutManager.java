/*
 * Pins this app's own desktop shortcut, and checks for or removes it through the home launcher's
 * settings provider. addShortCut first asks the provider whether the shortcut is already pinned
 * and stops if it is; otherwise it asks the platform shortcut service to pin one. removeShortCut
 * likewise checks that the shortcut exists before it requests removal. Both provider queries go
 * through callLauncherMethod, which turns any missing answer or error into false.
 */
package com.hihonor.parallelspace.launcher.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.parallelspace.R;
import parallel.LogUtils;

/**
 * 桌面快捷方式管理
 *
 */
public class LauncherShortCutManager {
    private static final String TAG = "ShortCutManager";

    /**
     * This ID is used both for the pinned shortcut and in the provider queries, so the two must
     * stay equal for the existence check and removal to find the shortcut.
     */
    private static final String SHORT_CUR_ID = "HnParallelSpace";
    private static final Uri LAUNCHER_AUTHORITY =
        Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
    private static final String GET_SELF_PINNED_SHORTCUT = "get_self_pinned_shortcut";
    private static final String REMOVE_SELF_PINNED_SHORTCUT = "remove_self_pinned_shortcut";
    private static final String KEY_RESULT = "result";

    /**
     * 创建快捷方式.
     *
     * @param context 上下文
     */
    public static void addShortCut(Context context) {
        LogUtils.info(TAG, "addShortCut");
        if (isShortExist(context)) {
            LogUtils.warn(TAG, "ShortCutManager exist.");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager == null) {
            LogUtils.warn(TAG, "ShortCutManager is null.");
            return;
        }

        if (!shortcutManager.isRequestPinShortcutSupported()) {
            LogUtils.warn(TAG, "isRequestPinShortcutSupported is false");
            return;
        }

        // The shortcut opens InitActivity in this package, with an extra that marks the launch as
        // coming from the desktop.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        final ComponentName component = new ComponentName(context.getPackageName(),
            "com.hihonor.parallelspace.launcher.InitActivity");
        intent.setComponent(component);
        intent.putExtra("fromActivity", "fromLauncher");
        // 通过这个来设置桌面快捷方式的图标标题
        ShortcutInfo info = new ShortcutInfo.Builder(context, SHORT_CUR_ID)
            .setShortLabel(context.getString(R.string.app_name))
            .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher)).setIntent(intent)
            .setActivity(component).build();
        LogUtils.error(TAG, "shortcutInfo create done :: " + info.getId());
        try {
            // Pinning is asynchronous and the launcher may ask the user to confirm it. No callback
            // is passed, so success is not observed here, and both documented exceptions are only
            // logged.
            shortcutManager.requestPinShortcut(info, null);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "Shortcut with the same ID exists and is disabled");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "No foreground activity or service, or device is locked");
        }
    }

    /**
     * Invokes a named method on the launcher's settings provider, passing this package, the
     * InitActivity class and the shortcut ID. It returns the boolean stored under result. A null
     * reply, a reply without that key, or any exception yields false, so callers cannot tell an
     * absent shortcut from a failed query.
     */
    private static boolean callLauncherMethod(Context context, String methodName) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", "com.hihonor.parallelspace.launcher.InitActivity");
            bundle.putString("shortcut_id", SHORT_CUR_ID);
            Bundle res = context.getContentResolver()
                .call(LAUNCHER_AUTHORITY, methodName, null, bundle);
            if (res != null && res.containsKey(KEY_RESULT)) {
                boolean result = res.getBoolean(KEY_RESULT);
                LogUtils.info(TAG,
                    "searchOrRemoveShortCut method : " + methodName + "; result : " + result);
                return result;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "remove ShortCut happen exception");
        }

        return false;
    }

    /**
     * 判断桌面快捷方式是否存在.
     *
     * @param context 上下文
     * @return true:快捷方式存在
     */
    public static boolean isShortExist(Context context) {
        return callLauncherMethod(context, GET_SELF_PINNED_SHORTCUT);
    }

    /**
     * 删除桌面快捷方式.
     *
     * @param context 上下文
     * @return true:删除成功或快捷方式不存在
     */
    public static boolean removeShortCut(Context context) {
        // Removal is requested only when the shortcut exists. When it is absent, or when the
        // existence query fails, true is returned without any removal call.
        if (isShortExist(context)) {
            return callLauncherMethod(context, REMOVE_SELF_PINNED_SHORTCUT);
        }

        return true;
    }
}
