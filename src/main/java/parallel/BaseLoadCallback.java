package parallel;

import java.util.List;

/**
 * Receives the app list that AppListLoadTask collected, on the task's thread.
 */
public interface BaseLoadCallback {
    void onAppListLoad(List<LauncherAppItem> list);
}
