// Stand-in for the vendor framework's progress dialog: a plain android.app.ProgressDialog with a cancel button.
package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A progress dialog that carries its own cancel button (the negative button); callers put their
 * own click listener on it once the dialog is shown.
 */
public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    public View getCancelButton() {
        return getButton(DialogInterface.BUTTON_NEGATIVE);
    }
}
