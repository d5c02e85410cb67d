package parallel;

import android.view.View;

/**
 * Click listener of a settings card: any tap on the card, or on the second card's subtitle, opens
 * the card's screen.
 */
public final class CardClickListener implements View.OnClickListener {
    /**
     * Where the tap landed: 0 the first card, 1 the second card's subtitle, 2 the second card.
     */
    public final int kind;

    public final BaseCardEntry entry;

    public CardClickListener(BaseCardEntry entry, int kind) {
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        entry.refresh();
    }
}
