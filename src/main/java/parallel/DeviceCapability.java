/*
 * Static helpers around the platform input-method extensions. They report whether a clean IME
 * exists, ask to enable it for a given space id through a package context created as the
 * parallel-space user, and ask PowerKit to keep a named input-method process alive. A failed
 * enable request is reported through EventReporter.
 */
package parallel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.pgmng.plug.PowerKit;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;

public final class DeviceCapability {

    public static boolean isCleanImeEnabled() {
        boolean hasCleanIme = InputMethodManagerEx.hasCleanIME();
        LogUtils.info("InputMethodHelper", "hasCleanIME = " + hasCleanIme);
        return hasCleanIme;
    }

    public static void setCleanImeEnabled(int spaceId) {
        boolean setResult = false;
        Context context = GlobalContext.getThemedAppContext();
        try {
            Context hostContext;
            // Without an app context, a null context is passed on to setCleanIME.
            if (context != null) {
                hostContext = ContextEx.createPackageContextAsUser(context, context.getPackageName(), 0,
                        SpaceUtils.getParallelUserHandle(context));
            } else {
                hostContext = null;
            }
            setResult = InputMethodManagerEx.setCleanIME(hostContext, spaceId);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("InputMethodHelper", "setCleanIME NameNotFoundException");
        }
        // The flag stays false both on a false return and after NameNotFoundException, so both
        // cases are reported.
        if (!setResult) {
            EventReporter.report(6, 12);
        }
    }

    public static void protectInputMethodProcess() {
        try {
            PowerKit powerKit = PowerKit.getInstance();
            // When no PowerKit instance is available, no request is made and nothing is logged.
            if (powerKit != null) {
                // 防止输入法进程被查杀
                powerKit.applyForResourceUse(GlobalContext.getThemedAppContext(), "com.baidu.input_hihonor",
                        65535, 5000L, "Forbid killing the inputmethod process");
            }
        } catch (RemoteException e) {
            LogUtils.error("InputMethodHelper", "unfreezeInputMethodProcess RemoteException");
        }
    }
}
