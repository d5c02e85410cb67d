/*
 * Gives a dialog Window centred gravity, with kind choosing which other class's static field is
 * read first. The caller passes the Window to accept, and every kind casts it, reads its field
 * into a local and calls setGravity(17), so the window ends up the same whichever kind is chosen.
 * Kinds 1 and 2 read the same field, as do kinds 3, 4 and 7, and kinds 8 and 9.
 */
package parallel;

import android.view.Window;

import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.parallelspace.tips.TipsActivity;

import java.util.HashSet;
import java.util.function.Consumer;

/**
 * Centres a dialog window. Each kind first reads a static field of the screen it belongs to.
 */
public final class GravityCenterConsumer implements Consumer {
    /**
     * Selects the switch branch in accept and is fixed once built. Values 0 to 9 each have their
     * own case, and any other value, negatives included, takes the default branch.
     */
    public final int kind;

    public GravityCenterConsumer(int i) {
        this.kind = i;
    }

    /**
     * Throws ClassCastException when obj isn't a Window and NullPointerException when it is null,
     * in every branch, since each one casts obj and then calls setGravity on it.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((Window) obj).setGravity(17);
                return;
            case 1: {
                Window window = (Window) obj;
                // Reading a static field that isn't a compile-time constant initializes its class
                // first, if that hasn't happened yet.
                int initialState = BaseCategoryFragment.INITIAL_STATE;
                window.setGravity(17);
                return;
            }
            case 2: {
                Window window = (Window) obj;
                int initialState = BaseCategoryFragment.INITIAL_STATE;
                window.setGravity(17);
                return;
            }
            case 3: {
                Window window = (Window) obj;
                int defaultState = InitActivity.DEFAULT_STATE;
                window.setGravity(17);
                return;
            }
            case 4: {
                Window window = (Window) obj;
                int defaultState = InitActivity.DEFAULT_STATE;
                window.setGravity(17);
                return;
            }
            case 5: {
                Window window = (Window) obj;
                int zero = ParallelLauncherGuideActivity.ZERO_NUMBER;
                window.setGravity(17);
                return;
            }
            case 6: {
                Window window = (Window) obj;
                HashSet hashSet = LauncherFragment.systemPreloadPackages;
                window.setGravity(17);
                return;
            }
            case 7: {
                Window window = (Window) obj;
                int defaultState = InitActivity.DEFAULT_STATE;
                window.setGravity(17);
                return;
            }
            case 8: {
                Window window = (Window) obj;
                SpaceDispatcher spaceDispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                window.setGravity(17);
                return;
            }
            case 9: {
                Window window = (Window) obj;
                SpaceDispatcher spaceDispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                window.setGravity(17);
                return;
            }
            default: {
                Window window = (Window) obj;
                int defaultType = TipsActivity.DEFAULT_TYPE;
                window.setGravity(17);
                return;
            }
        }
    }
}
