package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.InitActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final InitActivity activity;

    public DialogClickListener(InitActivity initActivity, int i) {
        this.type = i;
        this.activity = initActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InitActivity initActivity;
        switch (this.type) {
            case 0:
                initActivity = this.activity;
                initActivity.handleDialogClick();
                return;
            default:
                initActivity = this.activity;
                initActivity.handleDialogClick();
                return;
        }
    }
}
