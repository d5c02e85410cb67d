/*
 * Sends each resume on to InitActivity in a new task, with extras that mark the transfer source,
 * authType -1 and skipAuth true, and logs the caller's host when a referrer exists. It finishes at
 * once in multi-window mode and otherwise in onStop.
 */
package com.hihonor.parallelspace.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import parallel.ActivityLauncher;
import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * Forwards launch requests to {@link InitActivity}.
 */
public class ParallelSpaceTransferIntentActivity extends Activity {

    private static final String TAG = "ParallelSpaceTransferIntentActivity-1";

    @Override
    public final void onResume() {
        super.onResume();

        Uri refer = getReferrer();
        if (refer != null) {
            String host = refer.getHost();
            LogUtils.info(TAG, "onResume with caller: " + host);
        }
        final Intent intent = new Intent(this, InitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("fromActivity", "fromTransferIntentActivity");
        intent.putExtra("authType", -1);
        intent.putExtra("skipAuth", true);
        ActivityLauncher.startActivityWithOptions(this, intent, null);

        // In multi-window mode it finishes at once instead of waiting for onStop.
        if (SpaceUtils.isInMultiWindowMode(this)) {
            finish();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        finish();
    }
}
