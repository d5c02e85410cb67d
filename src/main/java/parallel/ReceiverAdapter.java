package parallel;

import com.hihonor.parallelspace.launcher.theme.interfaces.SystemThemeChangeListener;

/**
 * 按类型分发广播动作
 */
public final class ReceiverAdapter implements SystemThemeChangeListener {
    public final int type;

    public final Object target;

    /**
     * 构造方法
     */
    public ReceiverAdapter(Object obj, int sign) {
        type = sign;
        target = obj;
    }

    @Override
    public final void onThemeChanged(String action) {
        // Type 0 expects target to be a LauncherFragment, otherwise the cast throws
        // ClassCastException. SystemThemeController's receiver hands each action to its listeners.
        switch (type) {
            case 0: {
                LauncherFragment fragment = (LauncherFragment) target;
                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onReceive action =" + action);
                if ("com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME".equals(action)) {
                    // A power-save theme change drops all cached icons and flags the fragment, so
                    // the new theme is picked up.
                    LauncherManager.getInstance().clearCaches();
                    fragment.needsRefresh = true;
                }
                break;
            }
            default:
                break;
        }
    }
}
