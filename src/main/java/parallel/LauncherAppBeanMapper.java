/*
 * Converts a LauncherAppBean into a LauncherAppLoader.AppEntry holding the package name, the
 * component name string, the new-install flag as 1 or 0, and appBelong.
 */
package parallel;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.function.Function;

/**
 * AppEntry trans
 */
public final class LauncherAppBeanMapper implements Function {
    public final LauncherAppLoader converter;

    public LauncherAppBeanMapper(LauncherAppLoader launcherAppLoader) {
        this.converter = launcherAppLoader;
    }

    @Override
    public final Object apply(Object obj) {
        // Any other input type fails with a ClassCastException.
        LauncherAppBean launcherAppBean = (LauncherAppBean) obj;
        String pkg = launcherAppBean.getPackageName();
        String str = "";
        // A null component name becomes an empty string rather than a null field.
        if (launcherAppBean.getComponentName() != null) {
            str = launcherAppBean.getComponentName().toString();
        }
        return new LauncherAppLoader.AppEntry(pkg, str, launcherAppBean.isNewInstalled ? 1 : 0, launcherAppBean.appBelong);
    }
}
