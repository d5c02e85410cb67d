/*
 * Turns an application-details settings request made from the parallel space into a request for
 * the system manager's permission screen, started for the parallel user, and then closes. A
 * request from another user, with no action or with a different action just finishes. onStop also
 * finishes, so the activity does not stay in the back stack.
 */
package com.hihonor.parallelspace.utilactivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.android.content.ContextEx;

import parallel.SpaceUtils;
import parallel.LogUtils;

public class InstalledAppDetails extends Activity {
    private static final String TAG = "InstalledAppDetails";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        // Android packs the user id into a uid in steps of 100000, so uid 10100123 gives user 101.
        int userId = Binder.getCallingUid() / 100000;
        if (!SpaceUtils.isParallelUserId(userId)) {
            LogUtils.error(TAG, "user is is not parallespace");
            finish();
            return;
        }
        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.error(TAG, "action is null");
            finish();
            return;
        }
        if ("android.settings.APPLICATION_DETAILS_SETTINGS".equals(action)) {
            Intent intent = new Intent();
            intent.setAction("hihonor.intent.action.HSM_PERMISSION_MANAGER").
                    setPackage("com.hihonor.systemmanager");
            // NEW_TASK together with MULTIPLE_TASK starts the permission screen in a task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            UserHandle userHandle = SpaceUtils.getParallelUserHandle(this);
            try {
                // A failed start is only logged, and the activity still finishes below.
                ContextEx.startActivityAsUser(this, intent, null, userHandle);
            } catch (ActivityNotFoundException e) {
                LogUtils.error(TAG, "ActivityNotFoundException : " + e.getMessage());
            } catch (Exception e) {
                LogUtils.error(TAG, "startActivityAsUser has exception.");
            }
        }
        finish();
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }
}
