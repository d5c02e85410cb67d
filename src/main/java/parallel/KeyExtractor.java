package parallel;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;

import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.List;
import java.util.function.Function;

/**
 * The kind given at construction picks which key is read, and the item must be of the matching
 * type.
 */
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
                return ((FileItem) item).getLastModified();
            case 2:
                List<String> defaultApps = LauncherAppLoader.launcherDefaultApps;
                return ((LauncherActivityInfo) item).getComponentName().getPackageName();
            case 3:
                return ((LauncherActivityInfo) item).getApplicationInfo().packageName;
            case 4:
                Object lock = MidUserManager.LOCK;
                return ((PackageInfo) item).packageName;
            // Any other kind casts the item to Integer, so a mismatched item throws
            // ClassCastException.
            default:
                return HwWidgetCompat.b((Integer) item);
        }
    }
}
