/*
 * Registers and unlocks the storage encryption key secret of the parallel-space user through the
 * platform storage manager service. The SDK level picks one of two paths: releases newer than
 * Tiramisu call StorageManagerEx directly. Tiramisu and earlier reach IStorageManager$Stub by
 * reflection: asInterface wraps the binder fetched by service name, each method is looked up by
 * name and parameter types, then invoked. Both paths take the user id from ProfileUtil, and where
 * the call needs it, the serial number from UserManager. Lookup failures become null and then
 * false. Invocation errors are logged and turned into false at the public entry points.
 */
package com.hihonor.parallelspace.spacemanager;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.UserManager;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stateless holder of static helpers; nothing is cached, so every call repeats the reflective
 * class, method and binder lookups.
 */
public class StmProxy {
    private static final String TAG = "StmProxy";
    /**
     * Service name passed to ServiceManagerEx.getService; the returned binder is handed to
     * asInterface in getStmProxyObj.
     */
    private static final String STM_SERVICE_NAME = "mount";
    /**
     * Binary name of the nested Stub class; Class.forName needs the $ form, not a dot, for a
     * nested class.
     */
    private static final String STM_PROXY_CLZ_NAME = "android.os.storage.IStorageManager$Stub";
    private static final String ADD_USER_KEY_AUTH_METHOD_NAME = "addUserKeyAuth";
    private static final String UNLOCK_USER_KEY_METHOD_NAME = "unlockUserKey";
    private static final String AS_INTERFACE_METHOD_NAME = "asInterface";
    private static final String FIXATE_NEWEST_USER_KEY_AUTH_METHOD_NAME = "fixateNewestUserKeyAuth";
    private static final String SET_USER_KEY_PROTECTION_METHOD_NAME = "setUserKeyProtection";

    /**
     * Returns false without touching the service for a null context, a null secret or an empty
     * secret. Reflection errors from the older path, including an exception thrown inside the
     * target method and wrapped as InvocationTargetException, are logged and mapped to false here.
     */
    public static boolean addUserKeyAuth(Context context, byte[] secret) {
        if (context == null || secret == null || secret.length == 0) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                return addUserKeyAuthUVersion(context, secret);
            } else {
                return addUserKeyAuthTVersion(context, secret);
            }
        } catch (IllegalAccessException iae) {
            LogUtils.error(TAG, "invoke addUserKeyAuth error:" + iae.getMessage());
            return false;
        } catch (InvocationTargetException ite) {
            LogUtils.error(TAG, "invoke addUserKeyAuth error:" + ite.getMessage());
            return false;
        }
    }

    /**
     * Binds the secret in two steps that run in this order: addUserKeyAuth registers it for the
     * user id and serial number, then fixateNewestUserKeyAuth is called for the same user id. All
     * three lookups finish before any call, so a missing class, method or proxy returns false with
     * nothing sent to the service.
     */
    private static boolean addUserKeyAuthTVersion(Context context, byte[] secret)
            throws InvocationTargetException, IllegalAccessException {
        LogUtils.info(TAG, "addUserKeyAuth begin");
        Object obj = getStmProxyObj();
        Method methodAddUserKeyAuth = getStmMtd(ADD_USER_KEY_AUTH_METHOD_NAME, int.class, int.class,
                byte[].class);
        Method methodFixateNewestUserKeyAuth = getStmMtd(FIXATE_NEWEST_USER_KEY_AUTH_METHOD_NAME,
                int.class);
        if (obj == null || methodAddUserKeyAuth == null || methodFixateNewestUserKeyAuth == null) {
            return false;
        }

        int userId = ProfileUtil.getParallelSpaceUserId(context);
        int serialNum = getSerialNumber(context);
        LogUtils.debug(TAG,
                "call [addUserKeyAuth] of StorageManager, userId:" + userId + ",serialNum:"
                        + serialNum + ",secret.size:" + secret.length);
        methodAddUserKeyAuth.invoke(obj, userId, serialNum, secret);
        // Reached only if the add call returned normally; if it throws, the exception propagates
        // to addUserKeyAuth, which returns false, and this step never runs.
        methodFixateNewestUserKeyAuth.invoke(obj, userId);
        LogUtils.info(TAG, "addUserKeyAuth end");
        return true;
    }

    /**
     * A single call stands in for the add-then-fixate pair, and no serial number is passed.
     * Returns true once the call returns.
     */
    private static boolean addUserKeyAuthUVersion(Context context, byte[] secret)
            throws InvocationTargetException, IllegalAccessException {
        LogUtils.info(TAG, "setUserKeyProtection begin");
        int userId = ProfileUtil.getParallelSpaceUserId(context);
        LogUtils.debug(TAG,
                "call [setUserKeyProtection] of StorageManager, userId:" + userId + "secret.size:"
                        + secret.length);
        StorageManagerEx.setUserKeyProtection(userId, secret);
        LogUtils.info(TAG, "setUserKeyProtection success");
        return true;
    }

    /**
     * Serial number of the parallel-space user handle. The cast to int keeps only the low 32 bits
     * of the long, because the reflected signatures take an int.
     */
    private static int getSerialNumber(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return (int) userManager.getSerialNumberForUser(
                ProfileUtil.getParallelSpaceHandle(context));
    }

    /**
     * Looks up a public method by exact name and parameter types; getMethod also finds inherited
     * public methods. Logs and returns null when the class or method is absent, so every caller
     * checks for null before invoking.
     */
    private static Method getStmMtd(String mtdName, Class<?>... args) {
        Method method = null;
        try {
            method = Class.forName(STM_PROXY_CLZ_NAME).getMethod(mtdName, args);
        } catch (ClassNotFoundException cnfe) {
            LogUtils.info(TAG, "invoke getStmMtd error:" + cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            LogUtils.info(TAG, "invoke getStmMtd error:" + nsme.getMessage());
        }
        return method;
    }

    /**
     * get Object by calling IStorageManager.Stub.asInterface
     */
    private static Object getStmProxyObj() {
        Object obj = null;
        try {
            Method method = Class.forName(STM_PROXY_CLZ_NAME)
                    .getMethod(AS_INTERFACE_METHOD_NAME, IBinder.class);
            // asInterface is static, hence the null receiver; it turns the binder for the service
            // name into the interface object that the reflected methods are invoked on.
            obj = method.invoke(null, ServiceManagerEx.getService(STM_SERVICE_NAME));
        } catch (ClassNotFoundException cnfe) {
            LogUtils.info(TAG, "invoke getStmProxyObj error:" + cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            LogUtils.info(TAG, "invoke getStmProxyObj error:" + nsme.getMessage());
        } catch (IllegalAccessException iae) {
            LogUtils.info(TAG, "invoke getStmProxyObj error:" + iae.getMessage());
        } catch (InvocationTargetException ite) {
            LogUtils.info(TAG, "invoke getStmProxyObj error:" + ite.getMessage());
        }
        return obj;
    }

    /**
     * Same input checks as addUserKeyAuth. On releases after Tiramisu the result is true once
     * StorageManagerEx returns, given the user id, serial number and secret; otherwise the
     * reflective path decides the result.
     */
    public static boolean unlockUserKey(Context context, byte[] secret) {
        if (context == null || secret == null || secret.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            StorageManagerEx.unlockUserKey(ProfileUtil.getParallelSpaceUserId(context),
                    getSerialNumber(context), secret);
            return true;
        } else {
            return unlockUserKeyTVersion(context, secret);
        }
    }

    /**
     * Unlike addUserKeyAuthTVersion, this catches its own invocation errors and returns false, so
     * unlockUserKey needs no try block. User id and serial number are read only after both lookups
     * succeed.
     */
    private static boolean unlockUserKeyTVersion(Context context, byte[] secret) {
        Object obj = getStmProxyObj();
        Method method = getStmMtd(UNLOCK_USER_KEY_METHOD_NAME, int.class, int.class, byte[].class);
        if (obj == null || method == null) {
            return false;
        }
        int userId = ProfileUtil.getParallelSpaceUserId(context);
        int serialNum = getSerialNumber(context);
        try {
            LogUtils.debug(TAG,
                    "call [unlockUserKey] of StorageManager, userId:" + userId + ",serialNum:"
                            + serialNum + ",secret.size:" + secret.length);
            method.invoke(obj, userId, serialNum, secret);
        } catch (IllegalAccessException iae) {
            LogUtils.error(TAG, "invoke unlockUserKey error:" + iae.getMessage());
            return false;
        } catch (InvocationTargetException ite) {
            LogUtils.error(TAG, "invoke unlockUserKey error:" + ite.getMessage());
            return false;
        }
        return true;
    }
}
