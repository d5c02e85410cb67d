/*
 * Wraps platform extension calls that query and toggle a "clean" input method for the
 * parallel-space user, and that ask the power kit to keep a fixed input-method package from being
 * frozen. setCleanIME builds a context for this app's own package under the parallel-space user
 * handle, so the toggle applies to that user, and it reports an error whenever the result is
 * false. No state is kept between calls; getUidAsUser, setCleanIME and unfreezeInputMethodProcess
 * each read the app context from GlobalContext on every call.
 */
package com.hihonor.parallelspace.setting.inputmethod;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.RemoteException;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.pgmng.plug.PowerKit;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;

import parallel.CommonUtils;

/**
 * InputMethod Helper
 */
public class InputMethodHelper {
    /**
     * invalid user id
     */
    public static final int INVALID_UID = -1;
    private static final String TAG = "InputMethodHelper";
    /**
     * 5 * 1000 gives a 5000 ms window for the power kit request.
     */
    private static final long POWER_KIT_TIME_OUT_MS = 5 * 1000;
    private static final String PACKAGE_NAME_CLEAN_INPUTMETHOD = "com.baidu.input_hihonor";

    private static final String CLASS_NAME_INPUT_METHOD_MANAGER_EX =
        "com.hihonor.android.view.inputmethod.InputMethodManagerEx";
    private static final String METHOD_NAME_HAS_CLEANIME = "hasCleanIME";
    private static final String METHOD_NAME_SET_CLEANIME = "setCleanIME";

    private InputMethodHelper() {

    }

    /**
     * Resolves the uid the package has under the parallel-space user id. It returns INVALID_UID
     * (-1) when there is no app context, and also -1 when the package is not found for that user,
     * so callers cannot tell the two cases apart by value.
     */
    private static int getUidAsUser(String packageName) {
        Context context = GlobalContext.getThemedAppContext();
        if (context == null) {
            return INVALID_UID;
        }
        int uid = -1;
        try {
            ApplicationInfo applicationInfo = PackageManagerEx.getApplicationInfoAsUser(context.getPackageManager(),
                packageName, 0, ProfileUtil.getParallelSpaceUserId(context));
            uid = applicationInfo.uid;
        } catch (NameNotFoundException e) {
            LogUtils.error(TAG, "getUidAsUser NameNotFoundException");
        }
        // This logs on both success and failure, so a logged -1 means the lookup failed.
        CommonUtils.logIndexed("getUidAsUser = ", uid, TAG);
        return uid;
    }

    /**
     * hasCleanIME
     *
     * @return hasCleanIME
     */
    public static boolean hasCleanIME() {
        // No context or user is passed, unlike setCleanIME, which targets the parallel-space user
        // explicitly.
        boolean hasCleanIME = InputMethodManagerEx.hasCleanIME();
        LogUtils.info(TAG, "hasCleanIME = " + hasCleanIME);
        return hasCleanIME;
    }

    /**
     * setCleanIME
     *
     * @param isOpen setCleanIME
     * @return result
     */
    public static boolean setCleanIME(int isOpen) {
        Context context = GlobalContext.getThemedAppContext();
        boolean result = false;
        try {
            // If the app context is null, newContext stays null and is still passed to
            // InputMethodManagerEx.setCleanIME.
            Context newContext = null;
            if (context != null) {
                // The package context is created as the parallel-space user, so the toggle is made
                // on behalf of that user rather than the calling one.
                newContext = ContextEx.createPackageContextAsUser(context,
                    context.getPackageName(), 0, ProfileUtil.getParallelSpaceHandle(context));
            }
            result = InputMethodManagerEx.setCleanIME(newContext, isOpen);
        } catch (NameNotFoundException e) {
            LogUtils.error(TAG, "setCleanIME NameNotFoundException");
        }
        // A false result from the call and a NameNotFoundException (which leaves result false)
        // both lead to the same error report.
        if (!result) {
            ReportUtil.reportErrorFunc(6, 12);
        }
        return result;
    }

    /**
     * unfreeze input method process
     */
    public static void unfreezeInputMethodProcess() {
        try {
            // If getInstance yields null, nothing is requested and nothing is logged.
            PowerKit powerKit = PowerKit.getInstance();
            if (powerKit != null) {
                // This asks that the fixed input-method package be spared for
                // POWER_KIT_TIME_OUT_MS, with the reason text passed along.
                powerKit.applyForResourceUse(GlobalContext.getThemedAppContext(),
                    PACKAGE_NAME_CLEAN_INPUTMETHOD, 65535, POWER_KIT_TIME_OUT_MS,
                    "Forbid killing the inputmethod process");
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "unfreezeInputMethodProcess RemoteException");
        }
    }

}
