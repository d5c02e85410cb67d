/*
 * Wraps a LauncherFragment as a Runnable, so its refreshAdapters() can be handed to a handler or
 * an executor. The refresh runs on whichever thread calls run(), and the fragment stays referenced
 * until then.
 */
package parallel;

public final class ActionRunnable2 implements Runnable {
    public final int kind;
    public final LauncherFragment target;

    public ActionRunnable2(LauncherFragment launcherFragment, int kind) {
        this.kind = kind;
        this.target = launcherFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        LauncherFragment launcherFragment = this.target;
        // Both branches call refreshAdapters(), so kind does not change behaviour.
        switch (kind) {
            case 0:
                launcherFragment.refreshAdapters();
                break;
            default:
                launcherFragment.refreshAdapters();
                break;
        }
    }
}
