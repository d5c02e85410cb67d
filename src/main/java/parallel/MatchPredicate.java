/*
 * Tests an object against a stored target. Type 0 compares ComponentNames with equals; any other
 * type matches a Uri against the stored UriMatcher through UriMatcherCompat.
 */
package parallel;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class MatchPredicate implements Predicate {

    public final int type;

    public final Object target;

    public MatchPredicate(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override 
    public final boolean test(Object obj) {
        Object obj2 = this.target;
        int i = this.type;
        switch (i) {
            case 0:
                return ((ComponentName) obj2).equals((ComponentName) obj);
            default:
                // The target must be a UriMatcher and the argument a Uri here, or the casts throw
                // ClassCastException.
                return UriMatcherCompat.a((UriMatcher) obj2, (Uri) obj);
        }
    }
}
