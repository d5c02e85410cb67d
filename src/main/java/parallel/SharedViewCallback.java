/*
 * Callback that receives a view together with an integer argument.
 */
package parallel;

import android.view.View;

public interface SharedViewCallback {
    void addSharedView(View view, int i);
}
