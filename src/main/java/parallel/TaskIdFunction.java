/*
 * Maps an object to an int for streams and comparators. Kinds 0 and 2 read the taskId of an
 * ActivityManager.RecentTaskInfo, and every other kind unboxes an Integer.
 */
package parallel;

import android.app.ActivityManager;

import java.util.function.ToIntFunction;

public final class TaskIdFunction implements ToIntFunction {
    public final int kind;

    public TaskIdFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        // An argument of the wrong type throws ClassCastException, and a null Integer throws
        // NullPointerException when unboxed.
        switch (this.kind) {
            case 0:
                return ((ActivityManager.RecentTaskInfo) obj).taskId;
            case 1:
                return ((Integer) obj).intValue();
            case 2:
                return ((ActivityManager.RecentTaskInfo) obj).taskId;
            case 3:
                return ((Integer) obj).intValue();
            case 4:
                return ((Integer) obj).intValue();
            default:
                return ((Integer) obj).intValue();
        }
    }
}
