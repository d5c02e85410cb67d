// Stand-in for the UI kit's blur callback (com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack).
package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Told when the blur under the top or bottom bar of an {@link HnBlurBasePattern} turns on or off.
 */
public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
