/*
 * Predicate that dispatches to one of eleven static IntentSanitizer.Builder tests chosen by kind,
 * with the kind fixed at construction. The argument is cast to the type each test expects (String,
 * Uri, ComponentName or ClipData), and any other kind falls back to Predicate.b.
 */
package parallel;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate {
    public final int kind;

    public SanitizerPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                return IntentSanitizer.Builder.f(obj);
            case 1:
                return IntentSanitizer.Builder.l(obj);
            case 2:
                return IntentSanitizer.Builder.e((String) obj);
            case 3:
                return IntentSanitizer.Builder.i((Uri) obj);
            case 4:
                return IntentSanitizer.Builder.a((String) obj);
            case 5:
                return IntentSanitizer.Builder.j((String) obj);
            case 6:
                return IntentSanitizer.Builder.h((String) obj);
            case 7:
                return IntentSanitizer.Builder.o((ComponentName) obj);
            case 8:
                return IntentSanitizer.Builder.b((Uri) obj);
            case 9:
                return IntentSanitizer.Builder.q((ClipData) obj);
            case 10:
                return IntentSanitizer.Builder.d((ComponentName) obj);
            default:
                return Predicate.b(obj);
        }
    }
}
