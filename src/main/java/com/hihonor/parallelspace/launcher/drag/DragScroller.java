/*
 * Contract for entering and exiting a scroll area, and for scrolling left or right.
 */
package com.hihonor.parallelspace.launcher.drag;

public interface DragScroller {
    boolean onEnterScrollArea(int x, int y, int direction);

    boolean onExitScrollArea();

    void scrollLeft();

    void scrollRight();
}
