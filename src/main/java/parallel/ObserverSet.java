/*
 * Holds a dirty flag, an ArraySet and a HashMap as public mutable state, plus a one-method
 * completion callback.
 */
package parallel;

import androidx.collection.ArraySet;

import java.util.HashMap;

public final class ObserverSet {

    public interface Callback {
        void onDone();
    }

    public boolean dirty = false;
    public final ArraySet set = new ArraySet<>();
    public final HashMap map = new HashMap<>();
}
