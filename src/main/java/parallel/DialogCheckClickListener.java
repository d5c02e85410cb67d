/*
 * Dialog button listener that ignores which dialog and button fired and always passes the stored
 * checkbox to the customer's negativeButtonOnClink handler.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.utilactivity.GetCustomer;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

public final class DialogCheckClickListener implements DialogInterface.OnClickListener {

    public final GetCustomer customer;

    public final HwCheckBox checkBox;

    public DialogCheckClickListener(GetCustomer customer, HwCheckBox checkBox) {
        this.customer = customer;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        customer.negativeButtonOnClink(checkBox);
    }
}
