/*
 * Predicate over RecentTaskInfo objects. Both mode branches call isParallelSpaceTask, so the mode
 * does not change the result.
 */
package parallel;

import android.app.ActivityManager;

import java.util.function.Predicate;

public final class RecentTaskPredicate implements Predicate {
    public RecentTaskPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(Object obj) {
        switch (mode) {
            case 0:
                return LauncherManager.isParallelSpaceTask((ActivityManager.RecentTaskInfo) obj);
            default:
                return LauncherManager.isParallelSpaceTask((ActivityManager.RecentTaskInfo) obj);
        }
    }

    public final int mode;
}
