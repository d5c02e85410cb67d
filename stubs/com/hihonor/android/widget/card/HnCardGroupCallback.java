// Stand-in for the framework's card group callback (com.hihonor.android.widget.card.HnCardGroupCallback).
package com.hihonor.android.widget.card;

/**
 * Implemented by list adapters whose rows are drawn as grouped cards: which card group a row
 * belongs to and how far its divider is inset.
 */
public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);
}
