/*
 * Lottie content piece that can supply its outline as an Android Path.
 */
package parallel;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

public interface PathSource extends Content {
    Path getPath();
}
