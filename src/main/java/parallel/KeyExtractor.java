/*
 * Turns an item into a key. The kind fixed at construction picks both the item type the code casts
 * to and the value read from it. Passing an item of another type for that kind throws
 * ClassCastException.
 */
package parallel;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.List;
import java.util.function.Function;

public final class KeyExtractor implements Function {
    public final int kind;

    public KeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object item) {
        switch (this.kind) {
            case 0:
                return ((LauncherAppItem) item).getPackageName();
            case 1:
                // Kind 1 keys a FileItem by its last-modified value rather than by a package name.
                return ((FileItem) item).getLastModified();
            case 2:
                List<String> defaultApps = LauncherAppLoader.launcherDefaultApps;
                // Kinds 2 and 3 both give a package name for a LauncherActivityInfo, one from its
                // component name and one from its application info.
                return ((LauncherActivityInfo) item).getComponentName().getPackageName();
            case 3:
                return ((LauncherActivityInfo) item).getApplicationInfo().packageName;
            // Kind 4 and any other kind read a PackageInfo's package name.
            default:
                return ((PackageInfo) item).packageName;
        }
    }
}
