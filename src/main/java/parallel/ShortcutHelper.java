/*
 * Manages the pinned home-screen shortcut that opens InitActivity. searchOrRemoveShortCut sends a
 * named method call to the launcher's badge content provider, keyed by this package, class and
 * shortcut id, and reads back a boolean. addShortCut uses it to skip pinning when the launcher
 * already has the shortcut, then asks ShortcutManager to pin a new one.
 */
package parallel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.parallelspace.R;

public final class ShortcutHelper {
    public static final Uri badgeUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    /**
     * Returns the provider's boolean for the given method, and false when the provider returns
     * nothing, omits the result key, or the call throws, so false cannot tell a missing shortcut
     * from a failed query.
     */
    public static boolean searchOrRemoveShortCut(Context context, String method) {
        final var bundle = new Bundle();
        try {
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", "com.hihonor.parallelspace.launcher.InitActivity");
            bundle.putString("shortcut_id", "HnParallelSpace");

            // ContentResolver.call passes the method name and the bundle to the provider; the null
            // arg leaves all input in the bundle.
            final var result = context.getContentResolver().call(ShortcutHelper.badgeUri, method, null, bundle);
            if (result != null && result.containsKey("result")) {
                var needResult = result.getBoolean("result");
                LogUtils.info("ShortCutManager", "searchOrRemoveShortCut method : " + method + "; result : "
                    + needResult);
                return needResult;
            }
        } catch (Exception exception) {
            LogUtils.error("ShortCutManager", "remove ShortCut happen exception");
        }
        return false;
    }

    public static void addShortCut(Context context) {
        LogUtils.info("ShortCutManager", "addShortCut");
        if (searchOrRemoveShortCut(context, "get_self_pinned_shortcut")) {
            LogUtils.warn("ShortCutManager", "ShortCutManager exist.");
            return;
        }

        // The string is the shortcut system service name; a null manager ends the attempt without
        // pinning.
        var shortcutManager = (ShortcutManager) context.getSystemService("shortcut");
        if (shortcutManager == null) {
            LogUtils.warn("ShortCutManager", "ShortCutManager is null.");
            return;
        }
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            LogUtils.warn("ShortCutManager", "isRequestPinShortcutSupported is false");
            return;
        }

        final var shortcutIntent = new Intent(Intent.ACTION_MAIN);
        var componentName = new ComponentName(context.getPackageName(),
            "com.hihonor.parallelspace.launcher.InitActivity");
        shortcutIntent.setComponent(componentName);
        // The extra marks launches that come from this shortcut.
        shortcutIntent.putExtra("fromActivity", "fromLauncher");
        // Uses the same id as the shortcut_id queried in searchOrRemoveShortCut.
        var shortcutInfo = new ShortcutInfo.Builder(context, "HnParallelSpace")
            .setShortLabel(context.getString(R.string.app_name))
            .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
            .setIntent(shortcutIntent)
            .setActivity(componentName)
            .build();
        LogUtils.error("ShortCutManager", "shortcutInfo create done :: " + shortcutInfo.getId());
        try {
            // With a null callback no notification arrives when the user accepts or rejects the
            // pin request.
            shortcutManager.requestPinShortcut(shortcutInfo, null);
        } catch (IllegalArgumentException e) {
            LogUtils.error("ShortCutManager", "Shortcut with the same ID exists and is disabled");
        } catch (IllegalStateException e2) {
            LogUtils.error("ShortCutManager", "No foreground activity or service, or device is locked");
        }
    }

}
