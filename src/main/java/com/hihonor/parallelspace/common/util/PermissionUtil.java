/*
 * Asks for the "com.android.permission.GET_INSTALLED_APPS" permission and, when the system will no
 * longer prompt for it, sends the user to the app's settings page. SharedPreferenceUtil records
 * whether the permission was asked for before, which decides between the system prompt, a repeat
 * prompt and a fallback. The fallback is either a centered dialog or PermissionRequestActivity.
 * The dialog's buttons lead into exitSpace, where an action code (FINISH_ACTIVITY, REMOVE_TASK, or
 * anything else for no exit) decides what happens to the calling Activity.
 */
package com.hihonor.parallelspace.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.ui.PermissionRequestActivity;

import parallel.LauncherManager;

import java.util.Optional;

/**
 * 权限工具类
 *
 */
public class PermissionUtil {
    /**
     * Action code that leaves the caller open: exitSpace sends it, like any value other than
     * FINISH_ACTIVITY and REMOVE_TASK, to its empty default branch.
     */
    public static final int DO_NOTHING = 0x64;

    /**
     * exitSpace action press finish
     */
    public static final int FINISH_ACTIVITY = 0x65;

    /**
     * exitSpace action press remove task
     */
    public static final int REMOVE_TASK = 0x66;
    private static final String TAG = "PermissionUtil";

    private static void actionExitSpaceFinish(Activity activity) {
        activity.finish();
    }

    private static void actionExitSpaceRemoveTask(Activity activity) {
        LauncherManager.removeSelfTask(activity);
    }

    //invoke finish or removeTask by action
    private static void exitSpace(Activity activity, int action) {
        switch (action) {
            case FINISH_ACTIVITY:
                actionExitSpaceFinish(activity);
                break;
            case REMOVE_TASK:
                actionExitSpaceRemoveTask(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否已获得已安装应用权限
     *
     * @param context ctx
     * @return 是否已获得已安装应用权限
     */
    public static boolean hasGetInstallAppsPermission(Context context) {
        // Only PERMISSION_GRANTED counts, so every other state, including a permission the system
        // does not define, reads as not granted.
        return ContextCompat.checkSelfPermission(context, "com.android.permission.GET_INSTALLED_APPS")
            == PackageManager.PERMISSION_GRANTED;
    }

    private static void jumpToGetInstallAppsPermissionSetting(Context context, int action) {
        // Opens the system Settings details page for this package ("package:" plus its own package
        // name). NEW_TASK and MULTIPLE_TASK start it in a task of its own, so finishing the caller
        // or removing its task right afterwards does not close it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setPackage("com.android.settings");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
        // The context is cast to Activity, so callers must pass an Activity. The exit runs only
        // after startActivity has launched Settings.
        exitSpace((Activity) context, action);
    }

    //open permission setting from dialog
    public static void openPermissionSettings(Context context, int action, DialogInterface dialog, int which) {
        jumpToGetInstallAppsPermissionSetting(context, action);
    }

    //invoke exit space from dialog
    public static void exitSpaceFromDialog(Context context, int action, DialogInterface dialog, int which) {
        exitSpace((Activity) context, action);
    }

    //apply the center gravity for the dialog window
    private static void applyCenterGravity(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 申请已安装应用权限
     *
     * @param activity Activity
     * @param action action
     * @return AlertDialog
     */
    public static AlertDialog requestGetInstallAppsPermission(
        Activity activity, int action) {
        // Stays null unless the fallback dialog is shown, so callers get null after a system
        // prompt.
        AlertDialog alertDialog = null;
        // On the first request, the system prompt is shown and the attempt is recorded, so later
        // calls skip this branch. On a later request, if the system still allows a rationale (the
        // user denied without blocking further prompts), the prompt is shown again. Otherwise no
        // system prompt would appear, so the settings dialog is shown instead. Results arrive in
        // the activity's onRequestPermissionsResult with request code 0.
        if (SharedPreferenceUtil.isFirstRequest(activity, "com.android.permission.GET_INSTALLED_APPS")) {
            ActivityCompat.requestPermissions(activity,
                new String[]{"com.android.permission.GET_INSTALLED_APPS"}, 0);
            SharedPreferenceUtil.setAlreadyRequest(activity, "com.android.permission.GET_INSTALLED_APPS");
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                "com.android.permission.GET_INSTALLED_APPS")) {
                ActivityCompat.requestPermissions(activity,
                    new String[]{"com.android.permission.GET_INSTALLED_APPS"}, 0);
            } else {
                alertDialog = showPermissionRequestDialog(activity, action);
            }
        }
        return alertDialog;
    }

    /**
     * 申请已安装应用权限
     *
     * @param activity Activity
     */
    public static void requestGetInstallAppsPermissionByActivity(Activity activity) {
        if (SharedPreferenceUtil.isFirstRequest(activity, "com.android.permission.GET_INSTALLED_APPS")) {
            ActivityCompat.requestPermissions(activity,
                new String[]{"com.android.permission.GET_INSTALLED_APPS"}, 0);
            SharedPreferenceUtil.setAlreadyRequest(activity, "com.android.permission.GET_INSTALLED_APPS");
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity, "com.android.permission.GET_INSTALLED_APPS")) {
                ActivityCompat.requestPermissions(activity,
                    new String[]{"com.android.permission.GET_INSTALLED_APPS"}, 0);
            } else {
                // Makes the same decision as requestGetInstallAppsPermission, but here the
                // fallback opens PermissionRequestActivity and finishes the caller instead of
                // returning a dialog.
                ContextCompat.startActivity(activity,
                    new Intent(activity, PermissionRequestActivity.class), null);
                activity.finish();
            }
        }
    }

    /**
     * 请求权限弹框
     *
     * @param context 传入上下文,用于实例化Builder
     * @param action action
     * @return AlertDialog
     */
    public static AlertDialog showPermissionRequestDialog(Context context, int action) {
        // The positive button opens Settings and then applies the action. The negative button
        // applies the action only. With FINISH_ACTIVITY, both paths therefore close the caller.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.permission_request_dialog_title)
            .setMessage(R.string.permission_request_dialog_message)
            .setPositiveButton(R.string.permission_request_dialog_button,
                (dialogInterface, which) -> openPermissionSettings(context, action, dialogInterface, which))
            .setNegativeButton(R.string.text_cancel_dialog_settings,
                (dialogInterface, which) -> exitSpaceFromDialog(context, action, dialogInterface, which))
            .create();
        // Gravity is set only when getWindow returns a window.
        Optional.ofNullable(dialog.getWindow()).ifPresent(PermissionUtil::applyCenterGravity);
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it; the
        // user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
