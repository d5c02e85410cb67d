/*
 * Forwards a checkbox change to the owning adapter's checked listener, passing the position stored
 * in the button's tag and the new checked state; both type values run identical code.
 */
package parallel;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final FileTypeAdapter owner;

    public CheckChangeListener(FileTypeAdapter fileTypeAdapter, int i) {
        this.type = i;
        this.owner = fileTypeAdapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.type) {
            case 0:
                FileTypeAdapter fileTypeAdapter = this.owner;
                // The tag must hold an Integer that the adapter set when binding. A null tag
                // throws NullPointerException on unboxing, and any other type throws
                // ClassCastException.
                int intValue = ((Integer) compoundButton.getTag()).intValue();
                FileTypeAdapter.CheckedListener checkedListener = fileTypeAdapter.checkedListener;
                // Changes are dropped while no listener is registered; a registered listener must
                // be a SelectMigrateTypeFragment or the cast fails.
                if (checkedListener != null) {
                    ((SelectMigrateTypeFragment) checkedListener).setItemChecked(intValue, z);
                }
                return;
            default:
                FileTypeAdapter fileTypeAdapter2 = this.owner;
                int intValue2 = ((Integer) compoundButton.getTag()).intValue();
                FileTypeAdapter.CheckedListener checkedListener2 = fileTypeAdapter2.checkedListener;
                if (checkedListener2 != null) {
                    ((SelectMigrateTypeFragment) checkedListener2).setItemChecked(intValue2, z);
                    return;
                }
                return;
        }
    }
}
