/*
 * Builds and immediately starts Android property animations for launcher views: a relative move of
 * a child by an x/y offset, a spring-driven click scale, and the show and hide of an uninstall
 * menu over a blurred layer. Every member is static and the constructor is private, so the class
 * is only a set of helpers. SCALE_PROPERTY writes one value to both scaleX and scaleY, which lets
 * a single animator scale a view uniformly. The click and menu helpers return the running animator
 * so callers can cancel or listen to it.
 */
package com.hihonor.parallelspace.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.LogUtils;

import java.util.List;

import parallel.SpringInterpolator;

public class SpringAnimationHelper {
    public static final float CLICK_SCALE_END_BIG = 1.1f;
    public static final float CLICK_SCALE_END_NORMAL = 1.0f;
    public static final float CLICK_SCALE_THRESHOLD = 0.9f;
    public static final int MAX_CLICK_ANIMATION_DURATION = 250;
    /**
     * Threshold and velocity are passed, with the stiffness, damping and scale distance, into the
     * SpringInterpolator in clickForScaleAnim, whose getDuration() then feeds the animator's
     * duration.
     */
    private static final float THRESHOLD_SCALE = 0.01f;
    private static final float CLICK_SCALE_VELOCITY = 1.0f;
    private static final String TAG = "SpringAnimationHelper ";
    private static final int ANIM_EXECUTION_TIME = 400;
    private static final float STIFFNESS_SCALE = 410.0f;
    private static final float DAMPING_SCALE = 38.0f;
    /**
     * Easing curve shared by the translationX and translationY animators in
     * animateChildToTargetPosition, both running for ANIM_EXECUTION_TIME (400 ms).
     */
    private static final TimeInterpolator HOTSEAT_DISPLACEMENT_INTERPOLATOR =
            new CubicBezierInterpolator(0.31f, 0.98f, 0.33f, 1.0f);
    private static final float ZERO = 0.0f;
    private static final float MENU_SCALE_MAX = 1.0f;
    private static final float MENU_ALPHA_MAX = 0.9f;
    private static final float BLUR_ALPHA_MAX = 1.0f;

    /**
     * The first curve (0.2, 0.5, 0.8, 0.5) drives the blur fade in both menu animations and the
     * menu shrink when hiding; the second (0.51, 0.09, 0.19, 0.97) drives the menu's alpha fade.
     */
    private static final float CONTROL_POINT_1X5 = 0.2f;
    private static final float CONTROL_POINT_1Y5 = 0.5f;
    private static final float CONTROL_POINT_2X5 = 0.8f;
    private static final float CONTROL_POINT_2Y5 = 0.5f;
    private static final float CONTROL_POINT_1X1 = 0.51f;
    private static final float CONTROL_POINT_1Y6 = 0.09f;
    private static final float CONTROL_POINT_2X6 = 0.19f;
    private static final float CONTROL_POINT_2Y6 = 0.97f;

    private static final int MENU_SCALE_SHOW_DURATION = 500;
    private static final int MENU_SCALE_GONE_DURATION = 250;
    private static final int MENU_ALPHA_DURATION = 250;
    private static final int BLUR_ALPHA_DURATION = 150;

    private static final String ALPHA = "alpha";
    public static final Property<View, Float> SCALE_PROPERTY = new Property<View, Float>(Float.class,
            "scale") {
        @Override
        public Float get(View view) {
            // Reads only scaleX, on the assumption that set() keeps X and Y equal; a null view
            // reads as 0.
            return view == null ? ZERO : view.getScaleX();
        }

        @Override
        public void set(View view, Float scale) {
            // A null view is ignored rather than throwing, so an animator whose target has gone
            // away simply does nothing.
            if (view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    };
    /**
     * Replaces the base tension with its own polynomial, used only for the menu's show scale.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float t) {
            // Shifting t by one makes the curve start at 0 and end at 1: t=0 gives
            // (1.15*-1+0.15)*1+1 = 0, t=1 gives 1, and t=0.5 gives about 1.03, the overshoot past
            // full size.
            t -= 1.0f;
            return (1.15f * t * t * t * t * t + 0.15f) * (t * t) + 1.0f;
        }
    };

    private SpringAnimationHelper() {
    }

    /**
     * Move the child to the specified position of the x and y axes
     *
     * @param child view to move
     * @param x offset on the x axis
     * @param y offset on the y axis
     * @param playingDragAnmi playingDragAnimator
     * @param onEndCallback Execute this method when all animations are over
     */
    public static void animateChildToTargetPosition(View child, float x, float y
                , final List<AnimatorSet> playingDragAnmi, Runnable onEndCallback) {
        // The target is the current translation plus the offset, so the move is relative; calling
        // again mid-animation starts from the partly moved position and the offsets add up. The
        // child must be non-null because its translation is read here.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(child, "translationX",
                child.getTranslationX() + x);
        oa1.setDuration(ANIM_EXECUTION_TIME);
        oa1.setInterpolator(HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(child, "translationY",
                child.getTranslationY() + y);
        oa2.setDuration(ANIM_EXECUTION_TIME);
        oa2.setInterpolator(HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oa1, oa2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the set is dropped from the list, so it still sees this
                // set as playing.
                if (onEndCallback != null) {
                    onEndCallback.run();
                }
                // Removing the set on end keeps the list holding only sets in flight;
                // onAnimationEnd also fires after a cancel, so cancelled sets are removed too.
                if (playingDragAnmi != null) {
                    playingDragAnmi.remove(animatorSet);
                }
            }
        });
        animatorSet.start();
        // The set is registered only after start(), so callers can use the list to find and cancel
        // moves still running.
        if (playingDragAnmi != null) {
            playingDragAnmi.add(animatorSet);
        }
    }

    /**
     * click have had scale animation
     *
     * @param view      view
     * @param fromScale fromScale
     * @param toScale   toScale
     * @param durationType   durationType
     * @return Animator the Animation
     */
    public static Animator clickForScaleAnim(View view, float fromScale, float toScale,
            int durationType) {
        LogUtils.info(TAG, "clickForScaleAnim: fromScale = " + fromScale + " toScale = " + toScale);
        // Equal scales start nothing and return null, so callers must null-check the result.
        if (Float.compare(fromScale, toScale) == 0) {
            LogUtils.info(TAG, " do not need to execute scale animation, fromScale is same as toScale:"
                            + fromScale);
            return null;
        }
        // The distance is absolute, so growing 0.9 to 1.0 and shrinking 1.0 to 0.9 both give 0.1
        // and the same spring.
        float distances = Math.abs(fromScale - toScale);
        SpringInterpolator springInterpolator = new SpringInterpolator(STIFFNESS_SCALE,
                DAMPING_SCALE, distances, CLICK_SCALE_VELOCITY, THRESHOLD_SCALE);
        // The spring's own duration and durationType go through DataProcessUtil.getMinValue; the
        // result is truncated to a long and becomes the animator's duration.
        long duration = (long) DataProcessUtil.getMinValue(springInterpolator.getDuration(),
                durationType);
        // The animation starts from fromScale explicitly, so the view jumps to that scale first
        // regardless of its current scale.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, SCALE_PROPERTY, fromScale, toScale);
        animator.setInterpolator(springInterpolator);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.debug(TAG, " clickForScaleAnim onAnimationEnd");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LogUtils.debug(TAG, " clickForScaleAnim onAnimationStart");
            }
        });
        animator.start();
        return animator;
    }

    /**
     * uninstall menu show animation is playing
     *
     * @param uninstallBlurLayout blurView
     * @param uninstallMenuView mMenuView
     * @return AnimatorSet the Animation
     */
    public static AnimatorSet uninstallMenuShowAnim(final View uninstallBlurLayout,
            View uninstallMenuView) {
        // All three animators start together: blur 0 to 1 in 150 ms, menu alpha 0 to 0.9 in 250 ms
        // and menu scale 0 to 1 in 500 ms, so the set ends after 500 ms and the menu never becomes
        // fully opaque.
        CubicBezierInterpolator blurInterpolator = new CubicBezierInterpolator(CONTROL_POINT_1X5,
                CONTROL_POINT_1Y5, CONTROL_POINT_2X5, CONTROL_POINT_2Y5);
        ObjectAnimator blurAlpha = ObjectAnimator.ofFloat(uninstallBlurLayout, ALPHA, ZERO,
                BLUR_ALPHA_MAX);
        blurAlpha.setInterpolator(blurInterpolator);
        blurAlpha.setDuration(BLUR_ALPHA_DURATION);

        CubicBezierInterpolator alphaInterpolator = new CubicBezierInterpolator(CONTROL_POINT_1X1,
                CONTROL_POINT_1Y6, CONTROL_POINT_2X6, CONTROL_POINT_2Y6);
        ObjectAnimator menuAlpha = ObjectAnimator.ofFloat(uninstallMenuView, ALPHA,ZERO,
                MENU_ALPHA_MAX);
        menuAlpha.setInterpolator(alphaInterpolator);
        menuAlpha.setDuration(MENU_ALPHA_DURATION);
        ObjectAnimator menuScale = ObjectAnimator.ofFloat(uninstallMenuView, SCALE_PROPERTY,ZERO,
                MENU_SCALE_MAX);
        // The overshoot curve makes the menu grow briefly past full size before settling at 1.
        menuScale.setInterpolator(OVERSHOOT_INTERPOLATOR);
        menuScale.setDuration(MENU_SCALE_SHOW_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(blurAlpha,menuAlpha,menuScale);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * uninstall menu gone animation is playing
     *
     * @param uninstallBlurLayout blurView
     * @param uninstallMenuView mMenuView
     * @return AnimatorSet the Animation
     */
    public static AnimatorSet uninstallMenuGoneAnim(final View uninstallBlurLayout,
            View uninstallMenuView) {
        // Mirrors the show animation with reversed values; the longest child is 250 ms, so hiding
        // finishes in half the show time. Start values are fixed at the maxima, so calling this
        // while the show is still running makes the views jump.
        CubicBezierInterpolator blurInterpolator = new CubicBezierInterpolator(CONTROL_POINT_1X5,
                CONTROL_POINT_1Y5, CONTROL_POINT_2X5, CONTROL_POINT_2Y5);
        ObjectAnimator blurAlpha = ObjectAnimator.ofFloat(uninstallBlurLayout, ALPHA,
                BLUR_ALPHA_MAX, ZERO);
        blurAlpha.setInterpolator(blurInterpolator);
        blurAlpha.setDuration(BLUR_ALPHA_DURATION);

        CubicBezierInterpolator alphaInterpolator = new CubicBezierInterpolator(CONTROL_POINT_1X1,
                CONTROL_POINT_1Y6, CONTROL_POINT_2X6, CONTROL_POINT_2Y6);
        ObjectAnimator menuAlpha = ObjectAnimator.ofFloat(uninstallMenuView, ALPHA,
                MENU_ALPHA_MAX, ZERO);
        menuAlpha.setInterpolator(alphaInterpolator);
        menuAlpha.setDuration(MENU_ALPHA_DURATION);
        ObjectAnimator menuScale = ObjectAnimator.ofFloat(uninstallMenuView, SCALE_PROPERTY,
                MENU_SCALE_MAX, ZERO);
        // Hiding reuses the blur curve instead of the overshoot, so the menu shrinks to 0 without
        // growing first.
        menuScale.setInterpolator(blurInterpolator);
        menuScale.setDuration(MENU_SCALE_GONE_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(menuAlpha,menuScale,blurAlpha);
        animatorSet.start();
        return animatorSet;
    }
}
