package parallel;

import android.view.View;

import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;

/**
 * Kind 0 gives the icon back its normal layer once the new-app notice has ended; kinds 1 and 2
 * start the icon's animation thread.
 */
public final class AnimationRunnable implements Runnable {
    public final LauncherAppIcon icon;

    public final int kind;

    public AnimationRunnable(LauncherAppIcon icon, int kind) {
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            icon.setLayerType(View.LAYER_TYPE_NONE, null);
        } else {
            LauncherAppIcon.startNewAnimateThread(icon);
        }
    }
}
