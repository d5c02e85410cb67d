package parallel;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;

/**
 * Types 2 and above of SortComparator moved unchanged out of it: lambdas of the UI kit's
 * HnCardDefaultItemAnimator, which call obfuscated library members. The app only sorts with
 * types 0 and 1; this file stays out of the build.
 */
public final class SortComparatorLibrary {

    public final int compare(Object object1, Object object2) {
        switch (type) {
            case 2:
                // Type 2 and every other type delegate to HnCardDefaultItemAnimator helpers.
                return HnCardDefaultItemAnimator.d((RecyclerView.ViewHolder) object1,
                    (RecyclerView.ViewHolder) object2);
            default:
                return HnCardDefaultItemAnimator.c((RecyclerView.ViewHolder) object1,
                    (RecyclerView.ViewHolder) object2);
        }
    }
}
