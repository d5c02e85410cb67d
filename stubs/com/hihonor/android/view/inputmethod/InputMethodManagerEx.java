// Stand-in for the vendor framework's input-method extension (clean offline keyboard): answers from android.view.inputmethod.InputMethodManager.
package com.hihonor.android.view.inputmethod;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

/**
 * The clean (offline) mode of the device's input method. The device offers it when it has an
 * input method ({@link InputMethodManager#getInputMethodList}); switching it for a user is logged
 * under the tag {@value #TAG}, as the host's input methods have no such mode to switch.
 */
public final class InputMethodManagerEx {
    public static final String TAG = "InputMethodManagerEx";

    private InputMethodManagerEx() {
    }

    public static boolean hasCleanIME() {
        InputMethodManager manager = ActivityThread.currentApplication().getSystemService(InputMethodManager.class);
        return !manager.getInputMethodList().isEmpty();
    }

    /**
     * Switches the clean mode on (1) or off (0) for the user of the given context; false when the
     * device has no clean mode or no context is given.
     */
    public static boolean setCleanIME(Context context, int isOpen) {
        if (context == null || !hasCleanIME()) {
            return false;
        }
        Log.i(TAG, "setCleanIME user=" + context.getUserId() + " open=" + isOpen);
        return true;
    }
}
