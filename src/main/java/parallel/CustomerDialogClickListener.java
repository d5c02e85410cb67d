/*
 * Dialog button listener that hands the check box captured at construction to
 * GetCustomer.positiveButtonOnClink, so the customer object receives that same check box instance
 * when the button is pressed.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.utilactivity.GetCustomer;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * On click listener of customer dialog.
 */
public final class CustomerDialogClickListener implements DialogInterface.OnClickListener {
    public final GetCustomer customer;
    public final HwCheckBox checkBox;

    /**
     * Constructor.
     */
    public CustomerDialogClickListener(GetCustomer customer, HwCheckBox checkBox) {
        this.customer = customer;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so attaching this listener to any button of the dialog
        // triggers the same call.
        customer.positiveButtonOnClink(checkBox);
    }
}
