/*
 * Tests a value against a stored string, with matchType choosing how: types 1, 2, 4 and 5 compare
 * the parameter as a String for exact equality, while 0, 3, 7 and any other value pass it as a
 * Uri, and 6 as a ComponentName, to a builder helper together with matchValue.
 */
package parallel;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Filter Predicate
 *
 */
public final class FilterPredicate implements Predicate {
    public final int matchType;
    public final String matchValue;

    /**
     * The value comes first and the match type second, the reverse of the field order.
     */
    public FilterPredicate(String value, int operator) {
        this.matchType = operator;
        this.matchValue = value;
    }

    @Override
    public final boolean test(Object parameter) {
        // The parameter is cast to whatever the chosen case expects, so a mismatched object throws
        // ClassCastException; a null String in the equality cases gives false.
        switch (matchType) {
            case 0:
                return IntentSanitizer.Builder.g((Uri) parameter, matchValue);
            case 1:
                return matchValue.equals(((String) parameter));
            case 2:
                return matchValue.equals(((String) parameter));
            case 3:
                return IntentSanitizer.Builder.n((Uri) parameter, matchValue);
            case 4:
                return matchValue.equals(((String) parameter));
            case 5:
                return matchValue.equals(((String) parameter));
            case 6:
                return IntentSanitizer.Builder.m(matchValue, (ComponentName) parameter);
            case 7:
                return IntentSanitizer.Builder.k((Uri) parameter, matchValue);
            default:
                return IntentSanitizer.Builder.c((Uri) parameter, matchValue);
        }
    }
}
