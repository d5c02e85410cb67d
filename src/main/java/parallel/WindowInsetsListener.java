/*
 * Insets listener whose switch returns WindowInsets.CONSUMED for every type value, so the view
 * applies no insets itself and dispatch of the insets stops before its children.
 */
package parallel;

import android.view.View;
import android.view.WindowInsets;

/**
 * 窗口 insets侦听器
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    /**
     * 监听器类型
     */
    public final int type;

    /**
     * 窗口插入监听实例
     *
     * @param type 监听器类型
     */

    public WindowInsetsListener(final int type) {
        this.type = type;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        switch (type) {
            case 0:
                return WindowInsets.CONSUMED;
            default:
                return WindowInsets.CONSUMED;
        }
    }
}
