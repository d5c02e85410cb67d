/*
 * Shows a one-time feature dialog with an animated image and a description whose link opens
 * TipsActivity. onCreate builds the dialog and registers a screen-off receiver. It also attaches a
 * one-shot layout listener that starts the animation once the image view is laid out. The Got it
 * button, the link, the back key and screen-off all end in finish(). finish() runs
 * resetWhatsNewState, which dismisses a still-showing dialog and writes 0 to the
 * parallel_space_whats_new_status secure setting. The dialog field is the shared state:
 * actionExitActivity clears it first, and onResume re-shows it while it is set and hidden.
 */
package com.hihonor.parallelspace.utilactivity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.tips.TipsActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import parallel.ActivityLauncher;
import parallel.CommonUtils;
import parallel.EventReporter;
import parallel.LearnMoreSpan;
import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * Shows the what's new dialog of the parallel space.
 */
public class WhatsNewActivity extends Activity {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "WhatsNewActivity";
    public WhatsNewActivity activity;
    public ScreenOffReceiver screenOffReceiver;
    public LottieAnimationView animationView;
    public AlertDialog dialog;
    public HwTextView desText;

    /**
     * Runs on the image view's first layout and picks the animation with the same fold-screen test
     * that picks the description text. It removes itself at the end, so it starts the animation
     * once per registration.
     */
    public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void onGlobalLayout() {
            LogUtils.info(TAG, "onGlobalLayout");
            if (animationView == null) {
                LogUtils.error(TAG, "animation is null");
                // Returning here skips the removal at the end, so the listener stays registered
                // and runs again on the next layout pass.
                return;
            }
            if (SpaceUtils.isFoldScreen()) {
                // On fold screens a Lottie JSON asset is loaded and looped indefinitely. It only
                // starts playing if it is not already running.
                animationView.setAnimation("traceless/setting_traceless_gesture_hint.json");
                if (!animationView.isAnimating()) {
                    animationView.setRepeatCount(ValueAnimator.INFINITE);
                    animationView.playAnimation();
                }
            } else {
                animationView.setImageResource(R.drawable.whats_new_sim_isolation);
                // The cast requires the drawable resource to be an AnimationDrawable, a frame
                // animation that is started here rather than by Lottie.
                AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getDrawable();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
            // Without this removal every later layout pass would reload the asset or drawable and
            // restart the animation.
            animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Opens {@link TipsActivity} from the link in the description.
     */
    public final class TipsClickListener extends LearnMoreSpan {
        /**
         * A failed launch is only logged, so the tips red-circle flag is still cleared, the event
         * is still reported and the activity still exits.
         */
        @Override
        public final void onClick(@NonNull View widget) {
            LogUtils.info(TAG, "Jump to the game skills page.");
            Intent tipsActivity = new Intent(WhatsNewActivity.this, TipsActivity.class);
            try {
                ActivityLauncher.startActivity(activity, tipsActivity);
            } catch (ActivityNotFoundException | SecurityException ex) {
                LogUtils.error(TAG, "Start tips activity failed.");
            }
            Context context = WhatsNewActivity.this;
            if (context == null) {
                LogUtils.error("SettingsDbUtil", "setTipsRedCircle context null");
            } else {
                // Writes 0 to the tips red-circle secure setting for user 0, the same user used
                // for the whats-new status.
                SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_tips_red_circle", 0, 0);
            }
            EventReporter.reportEvent(992311021, "{\"type\":%d, \"action\":%d}", 1, 1);
            actionExitActivity();
        }
    }

    /**
     * Closes the activity when the screen turns off. Because finish() is overridden, this also
     * dismisses the dialog and resets the whats-new status.
     */
    public final class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error(TAG, "onReceive ->>  receive bad parameter. intent Or context is null.");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                LogUtils.error(TAG, "action null");
                return;
            }
            LogUtils.info(TAG, "ACTION received : " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                finish();
            }
        }
    }

    /**
     * The order is inflate, hook up the animation and link text, build and show the dialog, then
     * register the screen-off receiver.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        activity = this;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the layout becomes the dialog's content view, not a
        // child of this activity's window.
        LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_dialog_whats_new, null);

        HwTextView titleText = mainLayout.findViewById(R.id.title_parallel_space_whats_new);
        desText = mainLayout.findViewById(R.id.des_parallel_space_whats_new);
        animationView = mainLayout.findViewById(R.id.whats_new_image);

        // Registered before the dialog is shown, because the view is first laid out when the
        // dialog window appears.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());

        int id = SpaceUtils.isFoldScreen() ? R.string.text_des_whats_new_dual_desktops_format
                : R.string.text_des_whats_new_sim_isolation_format;
        CharSequence description = LearnMoreSpan.createLinkedText(this, id, new TipsClickListener());
        desText.setText(description);
        // Without LinkMovementMethod the clickable span in the description would not receive taps.
        desText.setMovementMethod(new LinkMovementMethod());
        // 33948078 is the system dialog theme resource
        dialog = new AlertDialog.Builder(this, 33948078)
                .setView(mainLayout)
                .setNeutralButton(R.string.got_it, (dialogInterface, which) -> dialogInterface.dismiss())
                .setOnDismissListener(dialogInterface -> actionExitActivity())
                .create();
        // Showing is skipped once the activity is finishing, and any exception from show() is
        // logged instead of crashing onCreate.
        try {
            if (!this.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "dialog show error:" + e.getMessage());
        }
        // The null check keeps a second onCreate on the same instance from registering a second
        // receiver.
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenOffReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Resetting again covers destruction that did not go through finish(). Nulling the receiver
     * after unregistering keeps a repeated teardown from unregistering it twice.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        resetWhatsNewState();
        LogUtils.info(TAG, "onDestroy");
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Called from both finish() and onDestroy(), so on a normal exit it runs twice. The second run
     * is harmless because dismiss is guarded by isShowing and the same value 0 is written again.
     */
    public final void resetWhatsNewState() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            LogUtils.info(TAG, "whatsNewDialog is dismissed successfully");
            // The reference is cleared only when the dialog was showing. A hidden dialog stays
            // referenced, so onResume could still show it.
            dialog = null;
        }
        Context context = activity;
        if (context == null) {
            LogUtils.error("SettingsDbUtil", "setWhatsNewStatus context null");
        } else {
            SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_whats_new_status", 0, 0);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonUtils.logIndexed("onKeyDown:", keyCode, TAG);
        // Back finishes the activity directly. The key event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        // Re-shows a dialog that was hidden while the activity went to the background. This runs
        // before super.onResume and is skipped once the activity is finishing.
        if (dialog != null && !dialog.isShowing() && !this.isFinishing()) {
            LogUtils.info(TAG, "whats new dialg show");
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.error(TAG, "onResume dialg show error:" + e.getMessage());
            }
        }
        super.onResume();
        LogUtils.info(TAG, "onResume");
    }

    @Override
    public final void finish() {
        resetWhatsNewState();
        super.finish();
    }

    /**
     * Clears the dialog reference and finishes the activity.
     */
    private void actionExitActivity() {
        // Clearing the dialog before finish() makes resetWhatsNewState skip its dismiss step. This
        // matters because this method runs from the dialog's own dismiss listener and from the
        // link click.
        LogUtils.info(TAG, "actionExitActivity");
        dialog = null;
        finish();
    }
}
