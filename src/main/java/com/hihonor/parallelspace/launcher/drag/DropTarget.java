package com.hihonor.parallelspace.launcher.drag;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import parallel.DragInfo;

/**
 * An area that takes part in a drag: the list and the dock.
 */
public interface DropTarget {
    /**
     * Writes the bounds into the caller's rect rather than returning a new one.
     */
    void getDropTargetRect(@NonNull Rect rect);

    /**
     * The x and y point is tested against this target's area.
     */
    boolean isLocationInTarget(int x, int y);

    void onDragAnimationEnd(@NonNull DragInfo dragInfo);

    void onDrop(@NonNull DragInfo dragInfo);
}
