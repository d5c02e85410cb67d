/*
 * Keeps process-wide static Context references and builds themed and parallel-user contexts from
 * them. setContext must run first; until then getThemedAppContext and getParallelUserContext
 * return null. The parallel-user context is created once and then reused.
 */
package parallel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.hihonor.android.content.ContextEx;

public final class GlobalContext {
    public static Context mainContext;

    public static Context appContext;

    public static Context userContext;

    /**
     * Stores the application context rather than the one passed in; null input keeps the previous
     * value.
     */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void setMainContext(Context context) {
        if (context != null) {
            mainContext = context.getApplicationContext();
        }
    }

    public static Context getThemedAppContext() {
        if (appContext != null) {
            return applyThemeWrapper(appContext);
        }
        return null;
    }

    /**
     * Returns the cached context if there is one. Otherwise it builds a context for this package
     * as the parallel user from the themed app context. If that fails, it logs and returns null,
     * leaving the cache empty so a later call tries again.
     */
    public static Context getParallelUserContext() {
        try {
            if (userContext != null) {
                return userContext;
            }
            if (appContext != null) {
                Context themedContext = applyThemeWrapper(appContext);
                String packageName = themedContext.getPackageName();
                userContext = ContextEx.createPackageContextAsUser(themedContext, packageName, 0, SpaceUtils.getParallelUserHandle(themedContext));
                return userContext;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("GlobalContext", "get parallel space user context ERROR");
            return null;
        }
    }

    /**
     * A null base falls back to the themed app context, or to null if none is set. The theme is
     * looked up by name, and an id of 0 means it was not found. In that case the base is returned
     * unwrapped, as it also is when Resources is null.
     */
    public static Context applyThemeWrapper(Context baseContext) {
        if (baseContext == null) {
            return getThemedAppContext();
        }
        Resources resource = baseContext.getResources();
        if (resource != null) {
            int themeId = resource.getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null);
            if (themeId != 0) {
                return new ContextThemeWrapper(baseContext, themeId);
            }
            return baseContext;
        }
        LogUtils.error("GlobalContext", "setContextTheme got null Resources!");
        return baseContext;
    }
}
