/*
 * Shows a permission prompt as a centred alert dialog that the user cannot dismiss, and hands the
 * choice to SimDefaultDialListener with request value 101 and 0 for the positive button or 1 for
 * cancel.
 */
package com.hihonor.parallelspace.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.RingBaseActivity;

import java.util.Optional;

import parallel.GravityCenterConsumer;
import parallel.SimDefaultDialListener;

/**
 * 权限申请界面
 */
public class PermissionRequestActivity extends RingBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_request_dialog_title)
                .setMessage(R.string.permission_request_dialog_message)
                .setPositiveButton(R.string.permission_request_dialog_button,
                        new SimDefaultDialListener(this, 101, 0))
                .setNegativeButton(R.string.text_cancel_dialog_settings,
                        new SimDefaultDialListener(this, 101, 1))
                .create();
        // getWindow() can return null, so the gravity consumer runs only when a window exists.
        Optional.ofNullable(dialog.getWindow()).ifPresent(new GravityCenterConsumer(0));
        // Back and outside taps are ignored, so the dialog closes only through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
