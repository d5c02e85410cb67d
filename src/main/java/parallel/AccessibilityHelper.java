/*
 * Keeps one shared helper that tells whether the screen reader is on and marks views as important
 * for accessibility only while it is on and the view is open. If the themed app context is
 * missing, the context and manager stay null and the screen-reader check answers false.
 */
package parallel;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.provider.SettingsEx;

public final class AccessibilityHelper {
    public AccessibilityManager accessibilityManager;
    public Context context;
    public static volatile AccessibilityHelper instance;

    public AccessibilityHelper() {
        Context themedAppContext = GlobalContext.getThemedAppContext();
        if (themedAppContext != null) {
            this.context = themedAppContext.getApplicationContext();
            if (themedAppContext.getSystemService("accessibility") instanceof AccessibilityManager) {
                this.accessibilityManager = (AccessibilityManager) themedAppContext.getSystemService("accessibility");
            }
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AccessibilityHelper getInstance() {
        if (instance == null) {
            synchronized (AccessibilityHelper.class) {
                if (instance == null) {
                    instance = new AccessibilityHelper();
                }
            }
        }
        return instance;
    }

    public final boolean isScreenReaderEnabled() {
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        // The null check comes first, so the context is only used when the manager exists. The
        // setting is read with default 0, so a missing value counts as off and only an exact 1
        // counts as on.
        return accessibilityManager != null && accessibilityManager.isEnabled() && SettingsEx.Secure.getIntForUser(this.context.getContentResolver(), "accessibility_screenreader_enabled", 0, 0) == 1;
    }

    /**
     * A null view is only logged. Any case other than screen reader on with the view opened hides
     * the view from accessibility services.
     */
    public final void setImportantForAccessibilityIfOpened(View view, boolean opened) {
        if (view == null) {
            LogUtils.error("AccessibilityHelper", "setImportantForAccessibilityIfOpened: view is null");
        } else if (isScreenReaderEnabled() && opened) {
            // IMPORTANT_FOR_ACCESSIBILITY_YES
            view.setImportantForAccessibility(1);
        } else {
            // IMPORTANT_FOR_ACCESSIBILITY_NO
            view.setImportantForAccessibility(2);
        }
    }
}
