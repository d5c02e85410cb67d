package com.hihonor.parallelspace.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;

/**
 * The entry of the global context
 *
 */
public class GlobalContext {
    private static final String TAG = "GlobalContext";
    private static final int USER_FLAG = 0;
    private static Context sMainContext = null;
    private static Context sPSpaceContext = null;
    private static Context sContext = null;

    private GlobalContext() {
    }

    /**
     * Get the global Context
     *
     * @return Global Context
     */
    public static Context getContext() {
        // Builds a new theme wrapper on each call when the Magic style exists, instead of handing
        // out the stored application context.
        return sContext != null ? getMagicContext(sContext) : null;
    }

    /**
     * Get the Magic Context, if the Magic theme library is invisible. Use a general theme instead
     *
     * @param context context
     * @return Context
     */
    public static Context getMagicContext(Context context) {
        Context returnContext = null;
        if (context != null) {
            // get Magic theme values
            Resources resources = context.getResources();
            if (resources != null) {
                // The style is resolved by full name at runtime. A result of 0 means it is absent,
                // and the context is then returned without a theme.
                int hnMagicStyle = resources
                        .getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null,
                                null);
                if (hnMagicStyle != 0) {
                    returnContext = new ContextThemeWrapper(context, hnMagicStyle);
                } else {
                    returnContext = context;
                }
            } else {
                LogUtil.error(TAG, "setContextTheme got null Resources!");
                returnContext = context;
            }
        } else {
            // A null argument falls back to the global context. getContext only passes a non-null
            // sContext, so this does not loop.
            returnContext = getContext();
        }
        return returnContext;
    }

    /**
     * Get global context of main space
     *
     * @return Context of main space
     */
    public static Context getMainContext() {
        try {
            // Cached after the first success. A context preset by setMainContext is returned as
            // is, and no user-0 context is built.
            if (sMainContext != null) {
                return sMainContext;
            }
            if (sContext != null) {
                // USER_FLAG serves as both the flags and the user id, so this is the same package
                // as user 0.
                sMainContext = ContextEx
                        .createPackageContextAsUser(sContext, sContext.getPackageName(),
                                USER_FLAG, UserHandleEx.getUserHandle(USER_FLAG));
                return sMainContext;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get main  user context ERROR");
        }
        // Null when setContext never ran or the package lookup failed. A failure is not cached, so
        // the next call tries again.
        return null;
    }

    /**
     * Get global context of parallel sapce user
     *
     * @return Context of parallel sapce user
     */
    public static Context getPSpaceUserContext() {
        try {
            if (sPSpaceContext != null) {
                return sPSpaceContext;
            }
            if (sContext != null) {
                // Built on the themed wrapper, so the parallel space context carries the Magic
                // theme where one exists.
                Context magicContext = getMagicContext(sContext);
                sPSpaceContext = ContextEx
                        .createPackageContextAsUser(magicContext, magicContext.getPackageName(), USER_FLAG,
                                ProfileUtil.getParallelSpaceHandle(magicContext));
                return sPSpaceContext;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get parallel space user context ERROR");
        }
        return null;
    }

    /**
     * Set the global Context, please use getApplicationContext to reduce memory leak
     *
     * @param context Set Context
     */
    public static void setContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so an Activity passed in is not retained.
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Set the main Context, please use getApplicationContext to reduce memory leak
     *
     * @param context Set Context
     */
    public static void setMainContext(Context context) {
        if (context != null) {
            sMainContext = context.getApplicationContext();
        }
    }
}
