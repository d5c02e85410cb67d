/*
 * A Predicate whose test picks one of three static helpers by kind and passes it the two stored
 * values and the object under test. The three-argument constructor takes the kind from its caller.
 * The two-argument one fixes kind 2 and stores a Class in second, and that kind falls into the
 * default branch.
 */
package parallel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements androidx.core.util.Predicate {
    public final int kind;

    public final androidx.core.util.Predicate first;

    public final Object second;

    public PredicateAdapter(androidx.core.util.Predicate nameFilterAdapter, Predicate another, int type) {
        this.kind = type;
        this.first = nameFilterAdapter;
        this.second = another;
    }

    public PredicateAdapter(Class javaClass, Predicate myPredicate) {
        this.kind = 2;
        this.second = javaClass;
        this.first = myPredicate;
    }

    @Override
	public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 cast second to Predicate and fail with ClassCastException
                // otherwise. Any kind other than 0 or 1 casts second to Class.
                return Predicate.e(this.first, (Predicate) this.second, obj);
            case 1:
                return Predicate.a(this.first, (Predicate) this.second, obj);
            default:
                return IntentSanitizer.Builder.p((Class) this.second, this.first, obj);
        }
    }
}
