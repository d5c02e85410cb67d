/*
 * Callback contract with two hooks: an event on one item found by id, and a report of moved items.
 */
package parallel;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ItemCallback {
    void onItemEvent(@Nullable ValueCallback callback, Object id);

    void onItemsMoved(KeyPath operation, int scale, ArrayList viewAnims, KeyPath result);
}
