package parallel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.uikit.hnblurroundbutton.HnBlurRoundButton;

/**
 * One Runnable for several posted jobs; kind picks the job and fixes the type target must have, so
 * a mismatched target fails its cast with ClassCastException. Kinds 0, 2 and the default, library
 * lambdas that nothing here posts, stand in RunnableTaskLibrary.java, out of the build.
 */
public final class RunnableTask implements Runnable {

    public final int kind;

    public final Object target;

    public final int value;

    /**
     * Parameter order is target, value, kind.
     */
    public RunnableTask(Object target, int value ,int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
	public final void run() {
        switch (this.kind) {
            case 1:
                // Kind 1: value is a colour int. The workspace gets onTextColorChanged(value) only
                // while its reference is still live.
                LauncherManager launcherManager = (LauncherManager) this.target;
                LauncherAppCallback workspace = launcherManager.workspaceRef != null ? launcherManager.workspaceRef.get() : null;
                if (workspace != null) {
                    workspace.onTextColorChanged(value);
                }
                // Update the exit menu icon and the toolbar style
                ParallelSpaceLauncherActivity launcherActivity = launcherManager.currentLauncher;
                if (launcherActivity != null) {
                    LinearLayout llMenu = launcherActivity.findViewById(R.id.launcher_exit_menu);
                    if (llMenu != null) {
                        // White selects the light exit icon and logo; any other colour selects the
                        // dark variants.
                        Drawable d = value == Color.WHITE ?
                                ContextCompat.getDrawable(launcherActivity, R.drawable.ic_public_exit) :
                                ContextCompat.getDrawable(launcherActivity, R.drawable.ic_public_exit_dark);
                        HnBlurRoundButton largeIconView = llMenu.findViewById(R.id.menu_icon);
                        largeIconView.setImageDrawable(d);
                    }
                    View hntoolbar = launcherActivity.toolbarContainer;
                    if (hntoolbar != null) {
                        HwToolbar toolbar = hntoolbar.findViewById(R.id.hntoolbar_watermark);
                        // The title takes the colour value directly, so it matches the icon
                        // choice.
                        toolbar.setTitleTextColor(value);
                        toolbar.setLogoDescription(R.string.app_name);
                        if (value == Color.WHITE) {
                            toolbar.setLogo(R.drawable.toolbar_icon);
                        } else {
                            toolbar.setLogo(R.drawable.toolbar_icon_dark);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }
}
