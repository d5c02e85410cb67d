// Stand-in for the vendor framework's event reporter: logs each event instead of sending it.
package com.hihonor.android.app;

import android.util.Log;

/**
 * Reports an event by logging its id and fields under the tag {@value #TAG}, e.g.
 * "event 940101028 {errorType=6, errorCode=12, pname=..., appversion=...}".
 */
public final class HiView {
    public static final String TAG = "HiView";

    private HiView() {
    }

    public static void report(HiEvent event) {
        Log.i(TAG, event.toString());
    }
}
