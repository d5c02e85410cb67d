// Stand-in for the UI kit's bubble style values (com.hihonor.uikit.hnbubble.widget.HnBubbleStyle).
package com.hihonor.uikit.hnbubble.widget;

/**
 * Style values of {@link HnBubbleView}.
 */
public final class HnBubbleStyle {
    private HnBubbleStyle() {
    }

    /**
     * Where the bubble's arrow points, and so on which side of its anchor the bubble sits.
     */
    public enum ArrowDirection {
        /** Below the anchor when there is room, else above it. */
        AUTO,
        /** Arrow at the bubble's bottom: the bubble sits above the anchor. */
        BOTTOM
    }
}
