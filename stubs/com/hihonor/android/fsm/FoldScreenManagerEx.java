// Stand-in for the vendor framework's fold-screen manager: the host is a phone without a fold (own device state).
package com.hihonor.android.fsm;

/**
 * Fold type and fold state of the device. The host models a bar phone: no fold type (-1) and no
 * fold state (0). The host's DeviceStateManager reports no state when a listener registers, so
 * the stand-in keeps this device state itself.
 */
public final class FoldScreenManagerEx {
    private static final int FOLD_SCREEN_TYPE_NONE = -1;

    private static final int FOLD_STATE_UNKNOWN = 0;

    private FoldScreenManagerEx() {
    }

    public static int getFoldScreenType() {
        return FOLD_SCREEN_TYPE_NONE;
    }

    public static int getFoldDeviceState(int displayId) {
        return FOLD_STATE_UNKNOWN;
    }
}
