package parallel;

import com.hihonor.parallelspace.launcher.utils.TextColorPicker;

/**
 * Kinds 0 and 2 hand the manager's app list to the desktop; kind 1 picks the text colour from the
 * wallpaper, on the loader thread, and has the desktop apply it.
 */
public final class RefreshRunnable2 implements Runnable {
    public final LauncherManager manager;

    public final int kind;

    public RefreshRunnable2(LauncherManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        LauncherFragment fragment = manager.getWorkspace();
        if (fragment == null) {
            return;
        }
        if (kind == 1) {
            int textColor = TextColorPicker.getTextColor(manager.currentLauncher);
            fragment.pageHandler.post(new RunnableTask(manager, textColor, 1));
            return;
        }
        synchronized (manager.lock) {
            fragment.updateUserAppList(manager.appList);
        }
    }
}
