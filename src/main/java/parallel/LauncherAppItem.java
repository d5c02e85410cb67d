/*
 * Wraps one LauncherActivityInfo and hands out its label, package name and public source path.
 * Each is read from the info on first request and cached in its field. A value set in the field
 * beforehand takes priority over the info. With no info, each getter returns whatever its field
 * holds, possibly null.
 */
package parallel;

import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

public final class LauncherAppItem extends FileItemBase {
    public String packageName;
    public String label;
    public Drawable icon;
    public String sourceDir;
    public final LauncherActivityInfo mActivityInfo;

    public LauncherAppItem(LauncherActivityInfo info) {
        this.mActivityInfo = info;
    }

    public void setAppUsedSize(long lastSize) {

    }

    public final String getLabel() {
        if (label == null && mActivityInfo != null) {
            label = mActivityInfo.getLabel().toString();
        }

        return label;
    }

    public final String getPackageName() {
        if (packageName == null && mActivityInfo != null) {
            packageName = mActivityInfo.getApplicationInfo().packageName;
        }
        return packageName;
    }

    public final String getSourceDir() {
        if (sourceDir == null && mActivityInfo != null && mActivityInfo.getApplicationInfo() != null) {
            sourceDir = mActivityInfo.getApplicationInfo().publicSourceDir;
        }

        return sourceDir;
    }
}
