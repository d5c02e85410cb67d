// Stand-in for the framework's search view (com.hihonor.android.widget.SearchView).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search view of the framework: a plain {@link android.widget.SearchView}.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The text field the query is typed into, which the platform search view holds under the
     * framework id {@code search_src_text}.
     *
     * @return the query text field
     */
    public AutoCompleteTextView getSearchSrcTextView() {
        return findViewById(getResources().getIdentifier("search_src_text", "id", "android"));
    }
}
