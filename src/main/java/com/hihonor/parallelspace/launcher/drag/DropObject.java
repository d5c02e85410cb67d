/*
 * Records a drag position as a location state and list index, plus the window-space rectangle of
 * the view at that place. It can be built from explicit values, copied from another instance, or
 * derived from an app bean and its view, in which case the index is read from the view's tag.
 * equals and hashCode compare only state and index, so two objects at the same slot with different
 * rectangles are equal.
 */
package com.hihonor.parallelspace.launcher.drag;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import parallel.CommonUtils;

public class DropObject {
    private int mBottom;

    private int mCurrentListIndex;

    private int mEnd;

    private int mLocationState;

    private int mStart;

    private int mTop;

    public DropObject() {
    }

    /**
     * Reads the window position, then derives end and bottom from the size, for example x 40 and
     * width 120 give start 40 and end 160; a null view leaves the rectangle unchanged.
     */
    public void updateRectInfo(View view) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        this.mStart = location[0];
        this.mEnd = this.mStart + view.getWidth();
        this.mTop = location[1];
        this.mBottom = this.mTop + view.getHeight();
    }

    /**
     * Note the order start, top, end, bottom, which updateRectInfo keeps.
     */
    public DropObject(int locationState, int currentListIndex, int start, int top, int end, int bottom) {
        this.mLocationState = locationState;
        this.mCurrentListIndex = currentListIndex;
        updateRectInfo(start, top, end, bottom);
    }

    /**
     * The state comes from getAppBelong; an Integer tag is used as the index directly, a
     * LauncherAppBean tag gives its getChildId, and any other or null tag leaves the index at 0.
     */
    public DropObject(@NonNull LauncherAppBean launcherAppBean, @NonNull View view) {
        this.mLocationState = launcherAppBean.getAppBelong();
        updateRectInfo(view);
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            this.mCurrentListIndex = ((Integer) tag).intValue();
        } else if (tag instanceof LauncherAppBean) {
            this.mCurrentListIndex = ((LauncherAppBean) tag).getChildId();
        }
    }

    public void updateRectInfo(int start, int top, int end, int bottom) {
        this.mStart = start;
        this.mEnd = end;
        this.mTop = top;
        this.mBottom = bottom;
    }

    public DropObject(@NonNull DropObject dropObject) {
        this.mLocationState = dropObject.getLocationState();
        this.mCurrentListIndex = dropObject.getCurrentIndex();
        this.mStart = dropObject.getStart();
        this.mEnd = dropObject.getEnd();
        this.mTop = dropObject.getTop();
        this.mBottom = dropObject.getBottom();
    }

    /**
     * Overwrites this instance in place, so every holder of this reference sees the new values.
     */
    public void copy(@NonNull DropObject dropObject) {
        this.mLocationState = dropObject.getLocationState();
        this.mCurrentListIndex = dropObject.getCurrentIndex();
        this.mStart = dropObject.getStart();
        this.mEnd = dropObject.getEnd();
        this.mTop = dropObject.getTop();
        this.mBottom = dropObject.getBottom();
    }

    /**
     * The rectangle is ignored; null and objects that are not a DropObject are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DropObject)) {
            return false;
        }
        DropObject dropObject = (DropObject) obj;
        if (dropObject.getLocationState() != this.mLocationState || dropObject.getCurrentIndex() != this.mCurrentListIndex) {
            return false;
        }
        return true;
    }

    public int getBottom() {
        return this.mBottom;
    }

    public int getCurrentIndex() {
        return this.mCurrentListIndex;
    }

    public int getEnd() {
        return this.mEnd;
    }

    public int getLocationState() {
        return this.mLocationState;
    }

    public int getStart() {
        return this.mStart;
    }

    public int getTop() {
        return this.mTop;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, keeping the two consistent; for example
        // state 2 and index 5 give 67.
        return 31 * this.mLocationState + this.mCurrentListIndex;
    }

    /**
     * Changing the index or state changes equality and hash, so don't mutate an instance while it
     * sits in a hashed collection.
     */
    public void setCurrentIndex(int currentListIndex) {
        this.mCurrentListIndex = currentListIndex;
    }

    public void setLocationState(int locationState) {
        this.mLocationState = locationState;
    }

    @Override
    @NonNull
    public String toString() {
        return CommonUtils.newBuilder("DropObject[mLocationState:").append(this.mLocationState).append("],[mCurrentListIndex").append(this.mCurrentListIndex).append("],[mStart").append(this.mStart).append("],[mEnd").append(this.mEnd).append("],[mTop").append(this.mTop).append("],[mBottom").append(this.mBottom).append("]").toString();
    }
}
