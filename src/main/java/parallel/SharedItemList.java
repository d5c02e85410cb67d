/*
 * Holds one shared ArrayList, created once when InstanceHolder.instance is first used.
 */
package parallel;

import java.util.ArrayList;

public final class SharedItemList {
    public final ArrayList items = new ArrayList();

    public static final class InstanceHolder {
        public static final SharedItemList instance = new SharedItemList();
    }
}
