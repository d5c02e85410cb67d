/*
 * Dismisses the dialog on any click. buttonType only picks a switch branch, and both branches
 * dismiss and return.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.utilactivity.WhatsNewActivity;

/**
 * 公共按钮点击事件响应类
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int buttonType;

    public DismissClickListener(int newButtonType) {
        this.buttonType = newButtonType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        switch (buttonType) {
            case 0:
                dialog.dismiss();
                return;
            default: {
                int flag = WhatsNewActivity.DEFAULT_FLAG;
                dialog.dismiss();
                return;
            }
        }
    }
}
