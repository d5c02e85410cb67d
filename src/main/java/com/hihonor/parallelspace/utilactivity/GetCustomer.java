/*
 * Shows a prompt dialog with a looping animation and a "not remind" checkbox, and records the
 * answer in a cancel counter kept in secure settings or launches the next activity through
 * ActivityLauncher. onCreate validates the intent, finishes at once if the cancel limit is
 * reached, and builds the dialog; onResume shows it. Each button handler records the choice,
 * reports an event and finishes. The count and the last-cancel time live in secure settings of
 * user 0, under keys named by intent extras, so the caller decides which counters the prompt uses.
 * finish and onDestroy both dismiss a showing dialog.
 */
package com.hihonor.parallelspace.utilactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import parallel.ActivityLauncher;
import parallel.CommonUtils;
import parallel.CustomerDialogClickListener;
import parallel.SpaceUtils;
import parallel.DialogCheckClickListener;
import parallel.DismissListener;
import parallel.EventReporter;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public class GetCustomer extends Activity {

    private static final String TAG = "GetCustomer";

    /**
     * Built in onCreate, shown from onResume, and set to null once dismissed; null means there is
     * nothing left to show or dismiss.
     */
    public AlertDialog customerDialog;

    public LottieAnimationView animationView;

    public HwTextView titleView;

    public HwTextView descView;

    /**
     * Self reference used as the Context for settings reads and writes; it is null until onCreate
     * runs.
     */
    public GetCustomer context;

    /**
     * Name of the secure setting that holds the cancel count. A value of -1 is both the default
     * when unset and the value written when the checkbox is ticked; negativeButtonOnClink treats
     * it as no earlier cancels.
     */
    public String cancelCountKey;

    /**
     * Optional; when it is absent, neither the 24-hour limit nor the recording of cancel times
     * applies.
     */
    public String cancelTimeKey;

    /**
     * Sent as "key_create_from" in the launch intent and passed to every event report.
     */
    public int createFrom = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 turns off the enter and exit animations for this activity's start.
        overridePendingTransition(0, 0);
        LogUtils.info(TAG, "onCreate");
        context = this;
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.error(TAG, "get intent is null");
            finish();
            return;
        }
        // "customer_cancel" is required, because without a key the counter cannot be read or
        // written, so the activity finishes.
        cancelCountKey = intent.getStringExtra("customer_cancel");
        if (TextUtils.isEmpty(cancelCountKey)) {
            LogUtils.error(TAG, "settings secure field is null");
            finish();
            return;
        }
        cancelTimeKey = intent.getStringExtra("customer_cancel_time");
        // The 24-hour limit is checked only when a time key is given.
        if (!TextUtils.isEmpty(cancelTimeKey)) {
            createFrom = 1;
            if (!cancelTimeLimit()) {
                finish();
                return;
            }
        }
        LinearLayout rootView = (LinearLayout)
                ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_dialog_get_customer, null);
        animationView = (LottieAnimationView) rootView.findViewById(R.id.customer_image);
        // The animation starts only after the view's first global layout; see
        // AnimationLayoutListener.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationLayoutListener());
        titleView = (HwTextView) rootView.findViewById(R.id.customer_paralle_space);
        descView = (HwTextView) rootView.findViewById(R.id.customer_paralle_space_des);
        HwCheckBox hwCheckBox = (HwCheckBox) rootView.findViewById(R.id.not_remind);
        // Both buttons get the same checkbox so their handlers can read its state at click time;
        // the dialog is only created here, not shown.
        customerDialog = new AlertDialog.Builder(this, 33948078)
                .setView(rootView).setPositiveButton(getResources().getText(R.string.customer_turn_on),
                        new CustomerDialogClickListener(this, hwCheckBox)).
                        setNegativeButton(getResources().getText(R.string.text_cancel_dialog_settings),
                                new DialogCheckClickListener(this, hwCheckBox)).setOnDismissListener(
                        new DismissListener(this, 4))
                .create();
        titleView.setText(R.string.customer_finger_in);
        // The description text depends on whether a foldable device is half open.
        if (SpaceUtils.isFoldDeviceHalfOpen()) {
            descView.setText(R.string.customer_des_full_screen);
        } else {
            descView.setText(R.string.customer_des_odd_screen);
        }
    }

    /**
     * Static entry point that lets code holding only the activity and the dialog end it through
     * exitOnDismiss.
     */
    public static void onCustomerDialogDismiss(GetCustomer customer, DialogInterface dialog) {
        customer.exitOnDismiss(dialog);
    }

    private void exitOnDismiss(DialogInterface dialog) {
        LogUtils.info(TAG, "actionExitActivity");
        // Clearing the field before finish makes the overridden finish skip its own dismiss.
        customerDialog = null;
        finish();
    }

    // Returns false when the dialog was cancelled at least twice within the last 24 hours
    private boolean cancelTimeLimit() {
        String cancelTime;
        if (context != null && !TextUtils.isEmpty(cancelTimeKey)) {
            cancelTime = SettingsEx.Secure.getStringForUser(context.getContentResolver(), cancelTimeKey, 0);
        } else {
            LogUtils.error("SettingsDbUtil", "setCustomerCancel context null");
            cancelTime = "";
        }
        // With no stored time there is nothing to compare, so the prompt is allowed before any
        // parsing happens.
        if (TextUtils.isEmpty(cancelTime)) {
            return true;
        }
        long time = Long.valueOf(cancelTime);
        long curTime = Calendar.getInstance().getTimeInMillis();
        int cancelTimes = -1;
        if (context != null && !TextUtils.isEmpty(cancelCountKey)) {
            cancelTimes = SettingsEx.Secure.getIntForUser(context.getContentResolver(), cancelCountKey, -1, 0);
        } else {
            LogUtils.error("SettingsDbUtil", "setCustomerCancel context null");
        }
        // Example: a count of 2 with the last cancel 3 hours ago (10,800,000 ms, under 86,400,000)
        // returns false, while 25 hours ago returns true. A count of -1 or 1 returns true whatever
        // the time. Math.abs makes a stored time in the future count by its distance too.
        long cha = Math.abs(curTime - time);
        if (cancelTimes < 2 || cha >= 86400000L) {
            return true;
        }
        LogUtils.error(TAG, "two cancellations within 24 hours");
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        // Dismisses a dialog that is still showing when the activity is destroyed without going
        // through finish, for example on a configuration change.
        if (customerDialog != null && customerDialog.isShowing()) {
            customerDialog.dismiss();
            LogUtils.info(TAG, "customerDialog is dismissed successfully");
            customerDialog = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        try {
            // Shows the dialog on any resume where it exists, is not already showing and the
            // activity is not finishing; an exception from show is logged instead of crashing the
            // activity.
            if (customerDialog != null && !customerDialog.isShowing() && !isFinishing()) {
                LogUtils.info(TAG, "showDialogProcess show dialog");
                customerDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "dialog show error:" + e.getMessage());
        }
    }

    @Override
    public final void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
    }

    @Override
    public final void finish() {
        // Because finish is overridden, the button handlers, the back key and exitOnDismiss all
        // dismiss a showing dialog first; early finishes in onCreate come before the dialog
        // exists, so the check skips them.
        if (customerDialog != null && customerDialog.isShowing()) {
            customerDialog.dismiss();
            LogUtils.info(TAG, "customerDialog is dismissed successfully");
            customerDialog = null;
        }
        super.finish();
    }

    /**
     * A ticked checkbox writes -1 to the count and sets tracking to 1. The intent carries
     * createFrom as a string, plus "spaceExist" only when a parallel space exists, and the event
     * is reported as (createFrom, 1, tracking).
     */
    public void positiveButtonOnClink(HwCheckBox hwCheckBox) {
        int tracking = 0;
        if (hwCheckBox.isChecked()) {
            SettingsDbUtil.setCustomerCancelNum(context, cancelCountKey, -1);
            tracking = 1;
        }
        Intent intent = new Intent();
        intent.putExtra("key_create_from", String.valueOf(createFrom));
        if (SpaceUtils.isParallelSpaceExist(context)) {
            intent.putExtra("spaceExist", true);
        }
        ActivityLauncher.launch(this, false, false, false, intent);
        EventReporter.reportCustomerDialog(createFrom, 1,
                tracking);
        finish();
    }

    public void negativeButtonOnClink(HwCheckBox hwCheckBox) {
        boolean isChecked = hwCheckBox.isChecked();
        int cancelCount;
        // A ticked checkbox writes -1 to the count and reports (createFrom, 0, 1) without
        // recording a cancel time.
        if (isChecked) {
            SettingsDbUtil.setCustomerCancelNum(context, cancelCountKey, -1);
            EventReporter.reportCustomerDialog(createFrom,
                    0, 1);
            finish();
            return;
        }
        if (context != null && !TextUtils.isEmpty(cancelCountKey)) {
            cancelCount = SettingsEx.Secure.getIntForUser(context.getContentResolver(), cancelCountKey, -1, 0);
        } else {
            LogUtils.error("SettingsDbUtil", "setCustomerCancel context null");
            cancelCount = -1;
        }
        // The count steps up: -1 (unset or set by an earlier tick) becomes 1, and 1 becomes 2.
        // With a time key, cancelTimeLimit then blocks the prompt for 24 hours from this cancel.
        if (cancelCount != -1) {
            cancelCount++;
        } else {
            cancelCount = 1;
        }
        SettingsDbUtil.setCustomerCancelNum(context, cancelCountKey, cancelCount);
        // Without a time key, only the count is stored.
        if (TextUtils.isEmpty(cancelTimeKey)) {
            EventReporter.reportCustomerDialog(createFrom, 0, 0);
            finish();
            return;
        }
        // The current time in milliseconds, stored as a decimal string, which cancelTimeLimit
        // parses back with Long.valueOf.
        String cancelTime = Long.toString(Calendar.getInstance().getTimeInMillis());
        if (context != null && !TextUtils.isEmpty(cancelTimeKey) && !TextUtils.isEmpty(cancelTime)) {
            SettingsEx.Secure.putStringForUser(context.getContentResolver(), cancelTimeKey, cancelTime, 0);
        } else {
            LogUtils.error("SettingsDbUtil", "setCustomerCancelTime context null");
        }
        EventReporter.reportCustomerDialog(createFrom, 0, 0);
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonUtils.logIndexed("onKeyDown:", keyCode, TAG);
        // Back finishes the activity, and the key event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final class AnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AnimationLayoutListener() {
        }

        @Override
        @TargetApi(16)
        public void onGlobalLayout() {
            LogUtils.info(TAG, "onGlobalLayout");
            if (animationView == null) {
                LogUtils.error(TAG, "animaion is null");
                return;
            }
            animationView.setAnimation("traceless/setting_traceless_gesture_hint.json");
            if (!animationView.isAnimating()) {
                // A repeat count of -1 means infinite repeat in Lottie; playAnimation is skipped
                // when the animation is already running.
                animationView.setRepeatCount(-1);
                animationView.playAnimation();
            }
            animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
