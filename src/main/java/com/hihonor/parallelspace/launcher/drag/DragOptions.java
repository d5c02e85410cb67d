/*
 * Pairs the view a drag began from with an optional PreDragCondition, which is asked with a
 * distance whether to start the drag and is told at the end whether it started. getPreCondition
 * returns null until setupPreCondition is called.
 */
package com.hihonor.parallelspace.launcher.drag;

import android.view.View;

import androidx.annotation.Nullable;

public class DragOptions {

    public interface PreDragCondition {
        void onPreDragEnd(DragObject dragObject, boolean dragStarted);

        boolean shouldStartDrag(double distance);
    }

    private final View mOriginalView;

    private PreDragCondition mPreDragCondition = null;

    public DragOptions(View view) {
        this.mOriginalView = view;
    }

    public View getOriginalView() {
        return this.mOriginalView;
    }

    @Nullable
    public PreDragCondition getPreCondition() {
        return this.mPreDragCondition;
    }

    public void setupPreCondition(PreDragCondition preDragCondition) {
        this.mPreDragCondition = preDragCondition;
    }
}
