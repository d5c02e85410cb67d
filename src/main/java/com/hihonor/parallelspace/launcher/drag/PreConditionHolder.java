package com.hihonor.parallelspace.launcher.drag;

import android.view.View;

/**
 * Holds a drag source view together with the pre condition set up for it.
 */
public final class PreConditionHolder {

    public final View view;

    /**
     * Stays null until setupPreCondition is called.
     */
    public PreConditionHolder.PreCondition preCondition = null;

    public PreConditionHolder(View dragHolder) {
        view = dragHolder;
    }

    public void setupPreCondition(PreConditionHolder.PreCondition condition) {
        preCondition = condition;
    }

    /**
     * Has no methods, so any object of an implementing type can be stored.
     */
    public interface PreCondition {

    }
}
