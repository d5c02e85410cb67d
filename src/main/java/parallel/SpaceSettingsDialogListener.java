/*
 * Dialog button listener that forwards a checkbox's state to the settings activity's message
 * handler. On click it posts a pooled Message with what 203 and obj set to the checkbox's checked
 * state as a boxed Boolean, read at click time rather than when the listener was built.
 */
package parallel;

import android.content.DialogInterface;
import android.os.Message;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public final class SpaceSettingsDialogListener implements DialogInterface.OnClickListener {
    public final ParallelSpaceSettingsActivity settingsActivity;
    public final HwCheckBox checkBox;

    public SpaceSettingsDialogListener(ParallelSpaceSettingsActivity settingsActivity, HwCheckBox hwCheckBox) {
        this.settingsActivity = settingsActivity;
        this.checkBox = hwCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Message message = Message.obtain();
        message.what = 203;
        // The which argument is never consulted, so every button given this listener sends the
        // same message.
        message.obj = checkBox.isChecked();
        settingsActivity.mMessageHandler.sendMessage(message);
    }
}
