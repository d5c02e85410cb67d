/*
 * Collects trim paths and applies each visible one to a Path.
 */
package parallel;

import android.graphics.Path;

import java.util.ArrayList;

public final class TrimPathCollection {
    public final ArrayList<TrimPath> trimPaths;

    public TrimPathCollection() {
        trimPaths = new ArrayList<>();
    }

    public final void applyTrimPaths(Path path) {
        // Applied from the last added to the first, skipping null and hidden entries. Values
        // become fractions: start 25, end 75 and offset 90 give 0.25, 0.75 and 0.25.
        for (int i = trimPaths.size() - 1; i >= 0; i--) {
            TrimPath trimPath = trimPaths.get(i);
            if (trimPath != null && !trimPath.hidden) {
                DrawUtils.applyTrimPath(path, trimPath.start.getFloatValue() / 100.0F,
                        trimPath.end.getFloatValue() / 100.0F, trimPath.offset.getFloatValue() / 360.0F);
            }
        }
    }

    public void addTrimPath(TrimPath trimPath) {
        trimPaths.add(trimPath);
    }
}
