/*
 * Tells a listener how many items are currently selected in multi-choice mode.
 */
package com.hihonor.parallelspace.filemanager.interfaces;

public interface MultiChoiceCallback {
    /**
     * onItemSelectedChange
     *
     * @param selectedCount int
     */
    void onItemSelectedChange(int selectedCount);
}
