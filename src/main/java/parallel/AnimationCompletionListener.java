/*
 * Reacts to the end of each video clip by choosing the next clip or step, with the integer given
 * at construction selecting one of four behaviours. Types 0, 1 and 2 cast the held activity to
 * ParallelSpaceLauncherActivity, and any other value casts it to ParallelLauncherGuideActivity, so
 * a wrong pairing throws ClassCastException on the first completion. All state lives in the
 * activity's fields. Counters such as videoCount, exitVideoCount and stage advance here on each
 * completion that has a player. Flags such as isEnterHandled, isWallpaperApplied, isVideoFinished
 * and isRestarted, set here or elsewhere, decide which clip plays next.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;

public final class AnimationCompletionListener implements MediaPlayer.OnCompletionListener {
    // 0: enter video, 1: exit video, 2: end of exit, otherwise: launcher guide video
    public final int type;
    /**
     * Activity whose fields are read and written on every completion; its runtime class must match
     * type as described above.
     */
    public final RingBaseActivity activity;

    public AnimationCompletionListener(RingBaseActivity ringBaseActivity, int i) {
        this.type = i;
        this.activity = ringBaseActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.type) {
            case 0:
                ParallelSpaceLauncherActivity parallelSpaceLauncherActivity = (ParallelSpaceLauncherActivity) this.activity;
                AnimationUtil animationUtil = parallelSpaceLauncherActivity.enterPlayer;
                // Without an enter player nothing happens, and videoCount is not advanced.
                if (animationUtil == null) {
                    LogUtils.warn("ParallelSpaceLauncherActivity-1", "OnCompletion mAnimUtil is null.");
                } else {
                    // videoCount counts completed enter clips, and every branch below tests it, so
                    // this increment must come first.
                    parallelSpaceLauncherActivity.videoCount++;
                    LogUtils.info("ParallelSpaceLauncherActivity-1", " video finish mVideoCount: " + parallelSpaceLauncherActivity.videoCount + "; mSpaceReady: " + parallelSpaceLauncherActivity.isEnterHandled);
                    boolean z = parallelSpaceLauncherActivity.isEnterHandled;
                    // First completion when the space is already ready: schedules message 301
                    // after 50 ms, restarts the loading clip, and starts the save task unless
                    // isUseHTee reports true.
                    if (z && parallelSpaceLauncherActivity.videoCount == 1) {
                        Handler handler = parallelSpaceLauncherActivity.messageHandler;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(301, 50);
                        }
                        animationUtil.playVideo(parallelSpaceLauncherActivity.loadingUri);
                        if (!ApplicationUtil.isUseHTee()) {
                            parallelSpaceLauncherActivity.startSaveTask();
                        }
                    } else if (z && parallelSpaceLauncherActivity.isVideoFinished && parallelSpaceLauncherActivity.videoCount >= 2) {
                        parallelSpaceLauncherActivity.isInForegroundCheck = false;
                        parallelSpaceLauncherActivity.handleExitAnimation(animationUtil, true);
                        if (parallelSpaceLauncherActivity.isFromIntelligentFlow) {
                            parallelSpaceLauncherActivity.startTransfer(parallelSpaceLauncherActivity.flowData);
                            parallelSpaceLauncherActivity.isFromIntelligentFlow = false;
                        }
                        LauncherFragment launcherFragment = parallelSpaceLauncherActivity.launcherFragment;
                        if (launcherFragment != null) {
                            launcherFragment.showGuideBubble();
                            parallelSpaceLauncherActivity.launcherFragment.showWhatsNewIfNeeded();
                        }
                    } else {
                        // Example with the space ready from the start: completion 1 plays loading,
                        // completion 2 plays gear and sets isWallpaperApplied, completion 3 plays
                        // flash and sets isVideoFinished, and completion 4 takes the branch above.
                        LogUtils.info("ParallelSpaceLauncherActivity-1", "video finish gearDisappear : " + parallelSpaceLauncherActivity.isWallpaperApplied);
                        if (parallelSpaceLauncherActivity.isWallpaperApplied) {
                            animationUtil.playVideo(parallelSpaceLauncherActivity.flashUri);
                            parallelSpaceLauncherActivity.rootLayout.setVisibility(View.VISIBLE);
                            parallelSpaceLauncherActivity.alphaMaskLayout.setVisibility(View.VISIBLE);
                            final View view = parallelSpaceLauncherActivity.rootLayout;
                            final View view2 = parallelSpaceLauncherActivity.alphaMaskLayout;
                            final View view3 = parallelSpaceLauncherActivity.toolbarContainer;
                            final LauncherAnimatorListener launcherAnimatorListener = new LauncherAnimatorListener(parallelSpaceLauncherActivity);
                            if (animationUtil != null) {
                                // Without rootLayout or toolbarContainer the reveal animation is
                                // skipped, but the flags below are still updated.
                                if (view == null || view3 == null) {
                                    LogUtils.warn("ProcessAnimTextListener", "enterForScale view is null");
                                } else {
                                    final float dimension = animationUtil.context.getResources().getDimension(R.dimen.custom_animation_translation_y);
                                    Context context = animationUtil.context;
                                    Resources resources = context.getResources();
                                    int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
                                    // The platform status bar height is looked up by name; an
                                    // identifier of 0 means it was not found, and the height then
                                    // counts as 0.
                                    int dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
                                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view2, "alpha", 1.0f, 0.0f);
                                    ofFloat.setInterpolator(AnimationUtil.FADE_INTERPOLATOR);
                                    // Start offset is the custom translation plus the status bar
                                    // height; for example, 48 plus 24 gives 72 px. Over 500 ms the
                                    // root slides from that offset to 0 while the mask fades from
                                    // 1 to 0.
                                    final float f = dimension + ((float) dimensionPixelSize);
                                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "translationY", f, 0.0f);
                                    ofFloat2.setInterpolator(AnimationUtil.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
                                    ofFloat2.setInterpolator(AnimationUtil.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
                                    view.setVisibility(View.VISIBLE);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(ofFloat, ofFloat2);
                                    animatorSet.setDuration(500L);
                                    animatorSet.addListener(new VisibilityAnimatorListener(launcherAnimatorListener, view2));
                                    animatorSet.start();
                                }
                            }
                            // Marks the flash as started so the next completion takes the ending
                            // branch, and clears isWallpaperApplied so the flash is not played
                            // again.
                            parallelSpaceLauncherActivity.isVideoFinished = true;
                            parallelSpaceLauncherActivity.isWallpaperApplied = false;
                            ParallelSpaceApplication.reportEvent(EnterReportItem.ReportType.TYPE_DO_REPORT);
                        } else if (z && parallelSpaceLauncherActivity.videoCount >= 2 && parallelSpaceLauncherActivity.launcherFragment.isLayoutDone) {
                            animationUtil.playVideo(parallelSpaceLauncherActivity.gearUri);
                            parallelSpaceLauncherActivity.isWallpaperApplied = true;
                        } else {
                            // Otherwise keeps looping the loading clip until the conditions above
                            // are met.
                            animationUtil.playVideo(parallelSpaceLauncherActivity.loadingUri);
                        }
                        // Covers a first completion that did not take the ready branch, which
                        // starts the save task itself. Since videoCount equals 1 only once, the
                        // task starts at most once from here.
                        if (!ApplicationUtil.isUseHTee() && parallelSpaceLauncherActivity.videoCount == 1) {
                            parallelSpaceLauncherActivity.startSaveTask();
                        }
                    }
                }
                return;
            case 1:
                ParallelSpaceLauncherActivity parallelSpaceLauncherActivity2 = (ParallelSpaceLauncherActivity) this.activity;
                AnimationUtil animationUtil2 = parallelSpaceLauncherActivity2.exitPlayer;
                if (animationUtil2 == null) {
                    LogUtils.warn("ParallelSpaceLauncherActivity-1", "OnCompletion mExitAnimUtil is null.");
                } else if (++parallelSpaceLauncherActivity2.exitVideoCount == 1) {
                    parallelSpaceLauncherActivity2.exitVideoLayout.setBackgroundColor(parallelSpaceLauncherActivity2.getResources().getColor(R.color.custom_video_texture_layout_background));
                    animationUtil2.executor.execute(new DestroyProcessTask(animationUtil2, 6));
                    parallelSpaceLauncherActivity2.exitPlayer.playVideo(parallelSpaceLauncherActivity2.loadingUri);
                } else {
                    // Later exit completions loop the gear clip until isExitHandled is set. They
                    // then queue DestroyProcessTask with code 5 once; isRestarted blocks a second
                    // queue and is also the flag that type 2 waits for.
                    boolean z2 = parallelSpaceLauncherActivity2.isExitHandled;
                    if (!z2) {
                        animationUtil2.playVideo(parallelSpaceLauncherActivity2.gearUri);
                    } else if (z2 && !parallelSpaceLauncherActivity2.isRestarted) {
                        animationUtil2.executor.execute(new DestroyProcessTask(animationUtil2, 5));
                        parallelSpaceLauncherActivity2.isRestarted = true;
                    }
                }
                return;
            case 2:
                ParallelSpaceLauncherActivity parallelSpaceLauncherActivity3 = (ParallelSpaceLauncherActivity) this.activity;
                // Acts only after the exit sequence set isRestarted. It runs the exit animation
                // with false, vibrates for 200 ms when the system haptic setting is nonzero
                // (treated as on when unset), exits the activity and clears isExitVideoPrepared.
                if (parallelSpaceLauncherActivity3.isRestarted) {
                    parallelSpaceLauncherActivity3.handleExitAnimation(parallelSpaceLauncherActivity3.exitPlayer, false);
                    if (Settings.System.getInt(parallelSpaceLauncherActivity3.getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                        parallelSpaceLauncherActivity3.vibrator.vibrate(200L);
                    }
                    parallelSpaceLauncherActivity3.exitActivity(true);
                    parallelSpaceLauncherActivity3.isExitVideoPrepared = false;
                    return;
                }
                return;
            default:
                ParallelLauncherGuideActivity parallelLauncherGuideActivity = (ParallelLauncherGuideActivity) this.activity;
                // transitionController is the guide's player; without it nothing plays and stage
                // is not advanced.
                if (parallelLauncherGuideActivity.transitionController == null) {
                    LogUtils.warn("ParallelLauncherGuideActivity-1", "onCompletion mAnimUtil is null.");
                } else {
                    parallelLauncherGuideActivity.stage++;
                    LogUtils.info("ParallelLauncherGuideActivity-1", "mSpaceReady " + parallelLauncherGuideActivity.openSuccess + "; mVideoCount " + parallelLauncherGuideActivity.stage);
                    // Leaves the guide once it opened with no recorded error and at least two
                    // clips have completed. The launcher starts only if the guide is not stopped,
                    // but finish runs in either case.
                    if (!parallelLauncherGuideActivity.finishedWithError && parallelLauncherGuideActivity.openSuccess && parallelLauncherGuideActivity.stage >= 2) {
                        if (!parallelLauncherGuideActivity.stopped) {
                            ActivityLauncher.launch(parallelLauncherGuideActivity, true, true, false, null);
                        }
                        parallelLauncherGuideActivity.finish();
                    } else if (!parallelLauncherGuideActivity.finishedWithError) {
                        // Alternates by stage parity: odd stages show the drag clip and text, even
                        // stages the gesture clip and enter text, for example 1 drag, 2 gesture, 3
                        // drag. When finishedWithError is set, nothing more plays.
                        if (parallelLauncherGuideActivity.stage % 2 == 1) {
                            parallelLauncherGuideActivity.transitionController.playVideo(parallelLauncherGuideActivity.dragUri);
                            parallelLauncherGuideActivity.descriptionView.setText(R.string.launcher_guide_description_drag);
                        } else {
                            parallelLauncherGuideActivity.transitionController.playVideo(parallelLauncherGuideActivity.gestureUri);
                            parallelLauncherGuideActivity.descriptionView.setText(R.string.launcher_guide_description_enter);
                        }
                    }
                }
                return;
        }
    }
}
