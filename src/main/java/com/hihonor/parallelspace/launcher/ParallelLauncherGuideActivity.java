/*
 * Runs the screen shown while a parallel space is created and opened, and ends either in the
 * space's launcher or in an error dialog. onCreate picks one of three paths, starts creation when
 * needed and plays a guide video. Results from SpaceDispatcher callbacks and from
 * onUserStateChanged are posted as messages to GuideHandler on the main looper, so openSuccess,
 * finishedWithError, the dialogs and the timeouts are all changed on the UI thread. Two delayed
 * timeout messages bound the wait: clearTimeoutMessages cancels both when a result arrives, and if
 * either fires, actionSpaceTimeout reports and removes the task. stopped follows onStart/onStop so
 * that the launcher is only started while the activity is visible.
 */
package com.hihonor.parallelspace.launcher;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.ParamInvalidException;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.parallelspace.spacemanager.interfaces.UserMgrResultCb;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;

import parallel.ActivityClickListener;
import parallel.ActivityLauncher;
import parallel.AnimationCompletionListener;
import parallel.AnimationUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.DestroyProcessTask;
import parallel.DismissListener;
import parallel.EventReporter;
import parallel.GravityCenterConsumer;
import parallel.HnPatternUtil;
import parallel.LauncherManager;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SpaceUtils;

/**
 * A guide activity managing the process of creating pSpace.
 */
public class ParallelLauncherGuideActivity extends RingBaseActivity {
    private static final String TAG = "ParallelLauncherGuideActivity-1";

    /**
     * Max wait time in millis.
     */
    private static final long MAX_CREATION_WAITING_MS = 10 * 60 * 1000L;

    /**
     * Event id passed to EventReporter.reportEvent for every guide outcome: creation success,
     * creation failure and timeout.
     */
    private static final int EVENT_GUIDE_RESULT = 992311001;

    /**
     * Filled with the result string ("0" for success, "1" for failure or timeout), the elapsed
     * millis and getCreateFrom(); for example, a timeout with no extra gives {"result":"1",
     * "cost_time":600000, "from":""}.
     */
    private static final String GUIDE_RESULT_FORMAT =
            "{\"result\":\"%s\", \"cost_time\":%d, \"from\":\"%s\"}";

    /**
     * Posted by onSuccess once createPSpace succeeds; the handler then stores 1 in the secure
     * setting parallel_space_status for user 0.
     */
    private static final int MSG_START_SPACE_CREATION = 101;

    private static final int MSG_SPACE_CREATE_FAILURE = 102;

    private static final int MSG_SPACE_BE_CREATED = 103;

    /**
     * Both timeout messages take the same exit path; actionSpaceTimeout only passes 0 to
     * reportResult for the watchdog and 1 for this one.
     */
    private static final int MSG_MAX_CREATION_WAITING = 104;

    private static final int MSG_WATCHDOG_CREATE_SPACE_TIMEOUT = 105;

    /**
     * Posted when openPSpace returns nonzero after a successful creation, with the code in arg1
     * and arg2; it leads to actionOpenFailed.
     */
    private static final int MSG_SPACE_CREATED_ERROR = 106;

    /**
     * Posted by onUserStateChanged for state 0; the next one is posted for state 2.
     */
    private static final int MSG_OPEN_SPACE_SUCCESS = 201;

    private static final int MSG_OPEN_SPACE_FAILURE = 202;

    /**
     * Posted by onCreate when deleting an inactive space fails, with the delete code in arg1; it
     * shares the creation-failure branch.
     */
    private static final int MSG_OPEN_SPACE_FAILURE_WAIT = 204;

    /**
     * The only stage value assigned in this class.
     */
    private static final int STAGE_STARTED = 0;

    /**
     * Passed as the second argument of ActivityClickListener for the error dialog's button.
     */
    public static final int ZERO_NUMBER = 0;

    // The dialog that shows error messages.
    public AlertDialog errorDialog;

    public TextureView videoTextureView;

    public HwTextView descriptionView;

    public LinearLayout videoLayout;

    /**
     * android.resource URI built from the raw resource id of creating_gesture_folded; set as the
     * controller's first clip.
     */
    public Uri gestureUri;

    /**
     * Same form as gestureUri, pointing at creating_drag_folded.
     */
    public Uri dragUri;

    /**
     * Created in onCreate with this activity's handler and set to null in onDestroy;
     * actionOpenSuccess reads its playing flag.
     */
    public AnimationUtil transitionController;

    /**
     * Bound to the main looper so that results posted from callback code are handled on the UI
     * thread; onDestroy removes all pending messages.
     */
    public final Handler handler = new GuideHandler(Looper.getMainLooper());

    // Whether the space has been opened.
    public boolean openSuccess = false;

    public int stage = STAGE_STARTED;

    // Set when the guide ends with an error dialog.
    public boolean finishedWithError = false;

    /**
     * Starts true and turns false in onStart; actionOpenSuccess only enters the launcher while it
     * is false.
     */
    public boolean stopped = true;

    @Override
    public final void onUserStateChanged(int state) {
        // Only states 0 and 2 are acted on, and both are forwarded as handler messages instead of
        // being handled here.
        LogUtils.info(TAG, "onUserStateChanged " + state);
        switch (state) {
            case 0:
                handler.obtainMessage(MSG_OPEN_SPACE_SUCCESS).sendToTarget();
                break;
            case 2:
                handler.obtainMessage(MSG_OPEN_SPACE_FAILURE).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the space as opened and cancels both deadlines. It enters the launcher and finishes
     * only if the animation is not playing (or the controller is gone) and the activity is
     * visible; otherwise it returns with openSuccess set.
     */
    private void actionOpenSuccess() {
        clearTimeoutMessages();
        openSuccess = true;
        if ((transitionController == null || !transitionController.playing) && !stopped) {
            LogUtils.warn(TAG,
                "actionOpenSuccess animation error happened, enter launcher directly.");
            if (!stopped) {
                ActivityLauncher.enterLauncher(this, true, true, false, null);
            }
            finish();
        }
    }

    /**
     * Cancels the deadlines, flags the error and shows the enter-failed dialog, whose dismissal
     * removes the task.
     */
    private void actionOpenFailed() {
        clearTimeoutMessages();
        finishedWithError = true;
        showErrorDialog(getString(R.string.alert_message_enter_failed));
    }

    private void actionSpaceTimeout(int type) {
        LogUtils.info(TAG, "actionSpaceTimeout");
        showTimeoutToast();
        // The report uses the full 600000 ms as cost_time instead of a measured time.
        EventReporter.reportResult(type == MSG_WATCHDOG_CREATE_SPACE_TIMEOUT ? 0 : 1, 6);
        EventReporter.reportEvent(EVENT_GUIDE_RESULT,
            GUIDE_RESULT_FORMAT,
            "1",
            MAX_CREATION_WAITING_MS,
            getCreateFrom());
        actionExitActivity();
    }

    public final void actionExitActivity() {
        LogUtils.info(TAG, "actionExitActivity");
        // Both the timeout path and the error-dialog dismissal end the guide here, through
        // LauncherManager rather than finish().
        LauncherManager.removeSelfTask(this);
    }

    /**
     * Called on every result so that a timeout still queued cannot exit the guide after success or
     * failure has been handled.
     */
    public final void clearTimeoutMessages() {
        if (handler.hasMessages(MSG_WATCHDOG_CREATE_SPACE_TIMEOUT)) {
            handler.removeMessages(MSG_WATCHDOG_CREATE_SPACE_TIMEOUT);
        }
        if (handler.hasMessages(MSG_MAX_CREATION_WAITING)) {
            handler.removeMessages(MSG_MAX_CREATION_WAITING);
        }
    }

    private void onErrorDialogDismissed(DialogInterface dialog) {
        actionExitActivity();
    }

    /**
     * Called when the error dialog is dismissed.
     */
    public static void notifyErrorDialogDismissed(ParallelLauncherGuideActivity activity,
            DialogInterface dialog) {
        // Static entry point that gives code outside this class access to the private
        // onErrorDialogDismissed.
        activity.onErrorDialogDismissed(dialog);
    }

    public final void showErrorDialog(String message) {
        // A destroyed activity has no usable window for a dialog, so the message is only logged.
        if (isDestroyed()) {
            LogUtils.warn(TAG, "showErrorDialog activity destroy, cannot show dialog.");
            return;
        }
        // dismissDialog only closes the inherited child-mode dialog, so that dialog does not stay
        // under this one.
        dismissDialog();
        // Not cancelable: back and outside touches do nothing, so the dialog closes only through
        // its button or by dismissal in code.
        errorDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(
                R.string.setting_migrate_finish_know_button,
                new ActivityClickListener(this, ZERO_NUMBER)).setOnDismissListener(
                new DismissListener(this, 1)).setCancelable(false).create();
        // getWindow can return null, so the gravity consumer only runs when a window exists.
        Optional.ofNullable(errorDialog.getWindow()).ifPresent(new GravityCenterConsumer(5));
        errorDialog.show();
    }

    public final void startCreatingSpace() {
        try {
            // Taken before both the watchdog and createPSpace, so cost_time covers the whole
            // creation.
            long startTime = System.currentTimeMillis();
            // Posted before createPSpace is called, so the guide still ends after 10 minutes (10 *
            // 60 * 1000 = 600000 ms) if no callback ever arrives. It also fires if createPSpace
            // throws, because the catch below only logs.
            handler.sendEmptyMessageDelayed(MSG_WATCHDOG_CREATE_SPACE_TIMEOUT,
                MAX_CREATION_WAITING_MS);
            // The callback does no view work directly; each outcome becomes a handler message,
            // plus an analytics event.
            final UserMgrResultCb callback = new UserMgrResultCb() {
                @Override
                public void onSuccess(int userID) {
                    LogUtils.info(TAG, "parallel space create success");
                    ParallelLauncherGuideActivity.this.handler.obtainMessage(
                        MSG_START_SPACE_CREATION, true).sendToTarget();

                    // A second 10-minute deadline covers openPSpace. The watchdog posted earlier
                    // stays queued until clearTimeoutMessages removes both.
                    handler.sendEmptyMessageDelayed(MSG_MAX_CREATION_WAITING,
                        MAX_CREATION_WAITING_MS);
                    // openPSpace is called synchronously inside the success callback, and its
                    // return code chooses the next message.
                    int ret = SpaceDispatcher.Holder.INSTANCE.openPSpace();
                    if (ret != 0) {
                        EventReporter.reportResult(1, ret);
                        ParallelLauncherGuideActivity.this.handler.obtainMessage(
                            MSG_SPACE_CREATED_ERROR, ret, ret).sendToTarget();
                    } else {
                        ParallelLauncherGuideActivity.this.handler.obtainMessage(
                            MSG_SPACE_BE_CREATED).sendToTarget();
                    }

                    // Reported with result "0" whatever openPSpace returned. cost_time spans both
                    // createPSpace and openPSpace.
                    EventReporter.reportEvent(EVENT_GUIDE_RESULT,
                        GUIDE_RESULT_FORMAT,
                        "0",
                        System.currentTimeMillis() - startTime,
                        getCreateFrom());
                }

                @Override
                public void onFail(int error) {
                    LogUtils.info(TAG, "parallel space create failed : " + error);
                    // arg1 carries the error code; the handler shows the root-specific message
                    // when it is 1.
                    ParallelLauncherGuideActivity.this.handler.obtainMessage(
                        MSG_SPACE_CREATE_FAILURE, error, error).sendToTarget();
                    EventReporter.reportEvent(EVENT_GUIDE_RESULT,
                        GUIDE_RESULT_FORMAT,
                        "1",
                        System.currentTimeMillis() - startTime,
                        getCreateFrom());
                    // reportResult gets 0 as its first argument here and 1 after an openPSpace
                    // failure.
                    EventReporter.reportResult(0, error);
                }
            };

            SpaceDispatcher.Holder.INSTANCE.createPSpace(callback);
        } catch (ParamInvalidException exception) {
            LogUtils.error(TAG, "createPSpace invalid params");
        }
    }

    /**
     * Returns "" when there is no intent or no extra. The hasExtra check keeps a missing key from
     * giving null, but a key stored with a null value still returns null.
     */
    public final String getCreateFrom() {
        Intent intent = getIntent();
        if ((intent != null) && (intent.hasExtra("key_create_from"))) {
            return intent.getStringExtra("key_create_from");
        }
        return "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set the orientation and registered the user-state receiver
        // by the time this returns.
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");

        setContentView(R.layout.launcher_guide_activity);
        applyWindowInsetsPadding(findViewById(R.id.activity_root_layout));
        HwToolbar mToolBar = findViewById(R.id.hntoolbar_watermark);
        // The transparent toolbar becomes the action bar, so the title shows over the activity
        // background.
        mToolBar.setBackgroundColor(Color.TRANSPARENT);
        this.setActionBar(mToolBar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
        HnPatternUtil.setViewFlagsNotBlur(this);

        // Created before the branch; on the direct-enter path onDestroy still hands it to
        // DestroyProcessTask.
        this.transitionController = new AnimationUtil(this, this.handler);
        // Three paths. An existing, active space enters the launcher at once. An existing,
        // inactive space is removed, then either created again or sent down the failure path with
        // the removal code. No space means creation starts.
        boolean spaceExist = SpaceUtils.isParallelSpaceExist(this);
        boolean isLauncherActive = SettingsDbUtil.isSpaceExist(this);
        if (spaceExist && isLauncherActive) {
            ActivityLauncher.enterLauncher(this, false, true, false, null);
            // finish() followed by return skips the view lookups and the video for a space that is
            // already active.
            finish();
            return;
        } else if (spaceExist) {
            // deletePSpace is synchronous; 0 means the old space is gone and creation can start.
            int ret = SpaceDispatcher.Holder.INSTANCE.deletePSpace();
            if (ret == 0) {
                startCreatingSpace();
            } else {
                this.handler.obtainMessage(MSG_OPEN_SPACE_FAILURE_WAIT, ret, ret)
                    .sendToTarget();
            }
        } else {
            startCreatingSpace();
        }

        // Reached after starting creation and after a failed delete, so the video plays while
        // results are pending, and any error dialog appears over it.
        videoLayout = findViewById(R.id.creating_video_texture_layout);
        videoTextureView = findViewById(R.id.creating_video_texture_view);
        descriptionView = findViewById(R.id.creating_guide_description);
        // If any view or the controller is missing, no video is started.
        if (videoTextureView != null && videoLayout != null && descriptionView != null
            && transitionController != null) {
            // The overseas notice is shown only outside the China area.
            if (!ApplicationUtil.isChinaArea()) {
                findViewById(R.id.launcher_guide_ovs_notification).setVisibility(
                    View.VISIBLE);
            }
            stage = STAGE_STARTED;
            gestureUri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(getPackageName()).appendPath(
                    String.valueOf(R.raw.creating_gesture_folded)).build();
            dragUri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(getPackageName()).appendPath(
                    String.valueOf(R.raw.creating_drag_folded)).build();
            // The gesture clip is set as the current URI before playback starts, so it plays
            // first.
            transitionController.currentUri = gestureUri;

            transitionController.startPlayback(this.videoTextureView,
                new AnimationCompletionListener(this, 3));
        }
        if (ApplicationUtil.isDemoVersion()) {
            findViewById(R.id.demo_guide_hint).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (this.transitionController != null) {
            // The controller is handed to DestroyProcessTask on its own executor and then set to
            // null, so later message handling sees no controller.
            DestroyProcessTask destroyProcessTask =
                new DestroyProcessTask(transitionController, 0);

            this.transitionController.executor.execute(destroyProcessTask);
            this.transitionController = null;
        }
        // Clears every pending message, including both timeouts, so no delayed message runs on a
        // destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.stopped = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        this.stopped = true;
    }

    /**
     * A non-static inner class: queued messages keep the activity referenced until onDestroy
     * removes them.
     */
    private final class GuideHandler extends Handler {
        GuideHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs right after creation succeeds, before openPSpace's outcome is known.
                case MSG_START_SPACE_CREATION:
                    SettingsEx.Secure.putIntForUser(getContentResolver(),
                        "parallel_space_status",
                        1,
                        0);
                    break;
                // Creation and opening succeeded; actionOpenSuccess decides whether to enter the
                // launcher now.
                case MSG_SPACE_BE_CREATED:
                case MSG_OPEN_SPACE_FAILURE:
                    actionOpenSuccess();
                    break;

                case MSG_OPEN_SPACE_SUCCESS:
                    // Drops the current receiver and registers a new one, so that
                    // registerUserStateReceiver chooses its scope again from whether the space
                    // exists now.
                    clearTimeoutMessages();
                    if (userStateReceiver != null) {
                        unregisterReceiver(userStateReceiver);
                        userStateReceiver = null;
                    }
                    registerUserStateReceiver();
                    break;

                case MSG_SPACE_CREATE_FAILURE:
                case MSG_OPEN_SPACE_FAILURE_WAIT:
                    clearTimeoutMessages();
                    // Resets the authentication state through AuthUtil and SettingsDbUtil before
                    // the failure dialog is shown.
                    AuthUtil.cancelAuth2(ParallelLauncherGuideActivity.this);
                    SettingsDbUtil.resetAuthType(ParallelLauncherGuideActivity.this);
                    finishedWithError = true;
                    // Code 1, from either creation or deletePSpace, selects the root-specific
                    // message.
                    if (msg.arg1 == 1) {
                        showErrorDialog(
                            getString(R.string.alert_message_create_when_root));
                    } else {
                        showErrorDialog(
                            getString(R.string.alert_message_create_failed));
                    }
                    break;

                // Either deadline passing ends the guide; msg.what tells actionSpaceTimeout which
                // one fired.
                case MSG_MAX_CREATION_WAITING:
                case MSG_WATCHDOG_CREATE_SPACE_TIMEOUT:
                    actionSpaceTimeout(msg.what);
                    break;

                case MSG_SPACE_CREATED_ERROR:
                    actionOpenFailed();
                    break;

                default:
                    break;
            }
        }
    }
}
