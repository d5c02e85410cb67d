/*
 * Checks whether two settings screens can be resolved for the parallel-space user: an
 * ad-identifier settings page and a location anti-tracking page. Both methods build an Intent
 * pinned to one action and one package. They look it up through ActivityUtil under the
 * parallel-space user id, using the same flags. A null context returns false before any lookup.
 */
package com.hihonor.parallelspace.setting.preventtracking;

import android.content.Context;
import android.content.Intent;

import com.hihonor.parallelspace.common.util.ActivityUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;

/**
 * Prevent Tracking Manager
 *
 */
public class PreventTrackingManager {
    private static final String TAG = "PreventTrackingManager";

    /**
     * 判断“OAID设置”是否存在
     *
     * @param context 上下文对象
     * @return 是否存在的结果
     */
    public static boolean isAdActivityExist(Context context) {
        // Returning false rather than throwing lets a caller treat a missing context the same as a
        // missing screen.
        if (context == null) {
            LogUtils.error(TAG, "isAdActivityExist failed for invalid context.");
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("com.android.settings.action.OAID_SETTINGS").setPackage("com.hihonor.id");
        // The lookup runs under the parallel-space user id, so the result reflects what that user
        // can open, not what the current user can open.
        int userId = ProfileUtil.getParallelSpaceUserId(context);
        return ActivityUtil.isActivityExistAsUser(context, intent,
            786432, userId);
    }

    /**
     * 判断“隐私中心-位置隐私保护”是否存在
     *
     * @param context 输入参数
     * @return 是否存在的结果
     */
    public static boolean isLocationActivityExist(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isLocationActivityExist failed for invalid context.");
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.permissioncontroller.action.HN_ANTI_LOCATION_TRACKING")
            .setPackage("com.android.permissioncontroller");
        int userId = ProfileUtil.getParallelSpaceUserId(context);
        return ActivityUtil.isActivityExistAsUser(context, intent,
            786432, userId);
    }
}
