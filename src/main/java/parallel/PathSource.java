package parallel;

import android.graphics.Path;

/**
 * Content whose outline is available as an android Path.
 */
public interface PathSource extends Content {
    Path getPath();
}
