/*
 * Shared registry reached through SingletonHolder.INSTANCE. It answers membership checks against a
 * set of package names and counts the distinct package names in a launcher item list. The public
 * items and labels containers are not touched by the methods here.
 */
package parallel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FileSelectionRegistry {
    @SuppressWarnings("unused")
    private static final String TAG = FileSelectionRegistry.class.toString();

    public static final int INITIAL_VALUE = 0;

    public final ArrayList<String> items = new ArrayList<>();

    public final HashMap<String, String> labels = new HashMap<>();
    public int count = INITIAL_VALUE;
    public Set<String> packageNames = new HashSet<>();

    /**
     * A null or empty name returns false before the set is consulted.
     */
    public final boolean containsPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return packageNames.contains(pkgName);
    }

    /**
     * Resets count to 0 first, so a null or empty list leaves it at 0. With packages a, b, a, the
     * list result holds a and b and count ends at 2.
     */
    public final void countDistinctItems(List<LauncherAppItem> items) {
        count = INITIAL_VALUE;
        if (items == null || items.isEmpty()) {
            return;
        }
        ArrayList<String> result = new ArrayList<>();

        for (LauncherAppItem item : items) {
            if (!result.contains(item.getPackageName())) {
                result.add(item.getPackageName());
                count++;
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded.
     */
    public static final class SingletonHolder {
        public static final FileSelectionRegistry INSTANCE = new FileSelectionRegistry();
    }
}
