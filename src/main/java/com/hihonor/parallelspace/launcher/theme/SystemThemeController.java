/*
 * Process-wide singleton that keeps a list of theme-change listeners and registers one receiver
 * for the power-save theme broadcast. Each received action is fanned out to every listener in the
 * list. Listeners join and leave through add/removeChangedListener, and registration resets the
 * list.
 */
package com.hihonor.parallelspace.launcher.theme;

import android.content.Context;
import android.content.IntentFilter;

import com.hihonor.parallelspace.common.util.ActivityUtil;
import parallel.GlobalContext;
import com.hihonor.parallelspace.launcher.theme.interfaces.SystemThemeChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题控制
 *
 */
public class SystemThemeController {
    public static final String CHANGE_POWER_SAVE_THEME =
        "com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME";
    /**
     * Volatile, together with the double-checked lock in getInstance, so that only one instance is
     * created across threads.
     */
    private static volatile SystemThemeController sInstance;
    private final List<SystemThemeChangeListener> mSystemThemeChangeListeners = new ArrayList<>();

    public static SystemThemeController getInstance() {
        if (sInstance == null) {
            synchronized (SystemThemeController.class) {
                if (sInstance == null) {
                    sInstance = new SystemThemeController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加系统主题改变监听
     *
     * @param listener 监听器
     */
    public void addChangedListener(SystemThemeChangeListener listener) {
        if (listener != null) {
            mSystemThemeChangeListeners.add(listener);
        }
    }

    /**
     * 注册系统主题改变监听
     */
    public void registerSystemThemeChangedReceiver() {
        // Clearing here drops every listener added earlier, so listeners must be added after
        // registration to be notified.
        mSystemThemeChangeListeners.clear();
        // The lambda reads the list at broadcast time, so listeners added after registration still
        // receive later actions.
        SystemThemeChangedReceiver receiver = new SystemThemeChangedReceiver(s -> mSystemThemeChangeListeners
            .forEach(listener -> notifyThemeChanged(s, listener)));
        IntentFilter filter = new IntentFilter();

        // 系统主题变化监听
        filter.addAction(CHANGE_POWER_SAVE_THEME);

        // 注册广播
        Context context = GlobalContext.getThemedAppContext();
        // With no themed app context, no receiver is registered and the listeners are never
        // called.
        if (context != null) {
            ActivityUtil.registerBroadcasterReceiver(context, receiver, filter, true);
        }
    }

    private static void notifyThemeChanged(String action,
        SystemThemeChangeListener systemThemeChangeListeners) {
        systemThemeChangeListeners.onThemeChanged(action);
    }

    /**
     * 移除系统主题变化监听
     *
     * @param listener 要移除的监听
     */
    public void removeChangedListener(SystemThemeChangeListener listener) {
        if (listener != null) {
            mSystemThemeChangeListeners.remove(listener);
        }
    }

}
