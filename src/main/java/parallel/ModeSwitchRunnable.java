/*
 * Deferred call that stores a context and a mode code; when run, mode 0 calls AppCompatDelegate.b
 * and any other mode calls AppCompatDelegate.a, each with that context.
 */
package parallel;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class ModeSwitchRunnable implements Runnable {
    public final Context context;
    public final int mode;

    public ModeSwitchRunnable(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Context context = this.context;
        switch (i) {
            case 0:
                AppCompatDelegate.b(context);
                return;
            default:
                AppCompatDelegate.a(context);
                return;
        }
    }
}
