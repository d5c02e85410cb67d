/*
 * Supplies a saved-state Bundle for its owner, with the type chosen at construction setting the
 * owner's class: 0 and 1 treat it as a SavedStateHandle and make the same call, and any other
 * value treats it as a ComponentActivity.
 */
package parallel;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int type;
    public final Object owner;

    public StateSaver(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final Bundle saveState() {
        // A mismatched owner and type throws ClassCastException only when the registry asks for
        // state, not at construction.
        switch (this.type) {
            case 0:
                return SavedStateHandle.a((SavedStateHandle) this.owner);
            case 1:
                return SavedStateHandle.a((SavedStateHandle) this.owner);
            default:
                return ComponentActivity.b((ComponentActivity) this.owner);
        }
    }
}
