/*
 * Starts a profile user and stops a user through the ActivityManager system service, returning
 * false whenever the call cannot be made or fails. Profile start, and user stop on SDK levels
 * above 33, go through ActivityManagerEx; on older levels stopUser is looked up reflectively on
 * android.app.ActivityManager by name and parameter types and invoked on the service instance.
 * Failures are logged rather than thrown, so callers only ever see a boolean.
 */
package com.hihonor.parallelspace.spacemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import parallel.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A proxy class of ActivityManager.
 */
public class AmProxy {
    private static final String TAG = "AmProxy";

    private static final String AM_CLZ_NAME = "android.app.ActivityManager";

    private static final String START_PROFILE_METHOD_NAME = "startProfile";

    private static final String STOP_USER_METHOD_NAME = "stopUser";

    /**
     * get Method
     *
     * @param name string
     * @param clzs class
     * @return method instance
     */
    private static Method getMethod(String name, Class<?>... clzs) {
        // A missing class or method is logged and turned into a null return, which callers must
        // check before invoking.
        try {
            Class<?> cls = Class.forName(AM_CLZ_NAME);
            return cls.getMethod(name, clzs);
        } catch (ClassNotFoundException e1) {
            LogUtils.error(TAG, "invoke AmProxy method error1:" + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            LogUtils.error(TAG, "invoke AmProxy method error2:" + e2.getMessage());
        }
        return null;
    }

    /**
     * invoke method
     *
     * @param method method instance
     * @param obj object
     * @param args parameter
     * @return Object instance
     */
    private static Object invoke(Method method, Object obj, Object... args) {
        try {
            // Both failure paths yield null; InvocationTargetException wraps whatever the invoked
            // method itself threw, so its message is that of the wrapper.
            return method.invoke(obj, args);
        } catch (IllegalAccessException e3) {
            LogUtils.error(TAG, "invoke AmProxy method error3:" + e3.getMessage());
        } catch (InvocationTargetException e4) {
            LogUtils.error(TAG, "invoke AmProxy method error4:" + e4.getMessage());
        }
        return null;
    }
    /**
     * Start profile
     *
     * @param context parameter 1
     * @param handle parameter 2
     * @return whether the profile was started
     */
    public static boolean startProfile(@NonNull Context context, @NonNull UserHandle handle) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // A RemoteException leaves result at its initial false.
            result = ActivityManagerEx.startProfile(activityManager, handle);
        } catch (RemoteException e1) {
            LogUtils.error(TAG, "invoke startProfile error:" + e1.getMessage());
        }
        return result;
    }

    /**
     * Stop user
     *
     * @param context parameter 1
     * @param userId parameter 2
     * @param force parameter 3
     * @return whether the user was stopped
     */
    public static boolean stopUser(@NonNull Context context, int userId, boolean force) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Levels 34 and up use the ActivityManagerEx call, while 33 and below fall back to
        // reflection, so SDK 33 goes to stopUserTVersion.
        if (Build.VERSION.SDK_INT > 33) {
            try {
                result = ActivityManagerEx.stopUser(activityManager, userId, force);
            } catch (RemoteException e1) {
                LogUtils.error(TAG, "invoke stopUser error:" + e1.getMessage());
            }
        } else {
            result = stopUserTVersion(context, userId, force);
        }
        return result;
    }
    private static boolean stopUserTVersion(@NonNull Context context, int userId, boolean force) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Primitive class tokens are required here because getMethod matches exact parameter
        // types, so Integer.class or Boolean.class would not find stopUser(int, boolean).
        Method method = getMethod(STOP_USER_METHOD_NAME, int.class, boolean.class);

        // A missing method skips the call, and any result that is not a Boolean, including null
        // from a failed invoke, leaves result false.
        Object object = method == null ? null : invoke(method, activityManager, userId, force);
        if (object instanceof Boolean) {
            result = (boolean) object;
        }
        return result;
    }
}
