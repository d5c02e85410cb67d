/*
 * Predicate over strings whose meaning depends on mode: mode 0 passes strings absent from the
 * list, and any other mode passes strings equal to some list element. With values ["a", "b"],
 * test("a") is false in mode 0 and true in mode 1.
 */
package parallel;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class StringListPredicate implements Predicate {
    public final int mode;
    public final List values;

    public StringListPredicate(int mode, List values) {
        this.mode = mode;
        this.values = values;
    }
@Override
    public boolean test(Object obj) {
        boolean z = false;
switch (this.mode) {
            case 0:
                // Relies on List.contains here. A non-String argument throws ClassCastException in
                // either branch.
                return !this.values.contains((String) obj);
            default:
                String str = (String) obj;
                Iterator it = this.values.iterator();
                // The scan does not stop at the first match, but z can only change from false to
                // true, so the result is the same as an any-match test.
                while (true) {
                    if (it.hasNext()) {
                        if (((String) it.next()).equals(str)) {
                            z = true;
                        }
                    } else {
                        return z;
                    }
                }
        }
    }
}
