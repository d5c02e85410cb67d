package com.hihonor.parallelspace.filemanager.interfaces;

/**
 * the interface is used as a callback for listening to the key back button.
 */
public interface IBackPressedListener {
    /**
     * onBackPressListener
     *
     * @return boolean
     */
    boolean keyBackPressed();
}
