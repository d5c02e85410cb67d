// Stand-in for the vendor framework's older fold-screen manager: hands on to FoldScreenManagerEx.
package com.hihonor.android.fsm;

/**
 * Whether the device folds, as {@link FoldScreenManagerEx} says.
 */
public final class HwFoldScreenManagerEx {
    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return FoldScreenManagerEx.getFoldScreenType() != -1;
    }
}
