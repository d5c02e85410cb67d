/*
 * Adapts an AppCompatDialog to KeyEventDispatcher.Component by handing each key event straight to
 * the dialog's own dispatch and returning whether the dialog handled it.
 */
package parallel;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.KeyEventDispatcher;

public final class DialogKeyDispatcher implements KeyEventDispatcher.Component {
    public final int type;
    public final AppCompatDialog dialog;

    public DialogKeyDispatcher(AppCompatDialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.dialog.superDispatchKeyEvent(keyEvent);
    }
}
