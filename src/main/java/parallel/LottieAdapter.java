/*
 * Pager adapter whose pages are Lottie animations named in config.names, one page per name.
 * bindPage loads the named animation into the shared videoView, records that view in views under
 * the page's position, and starts it only for the current page, and getAnimationView reads views
 * back by position.
 */
package parallel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

public final class LottieAdapter extends TracelessPagerAdapter {
    public Animator.AnimatorListener animatorListener;

    public LottieAdapter(TracelessSettingActivity activity, TracelessPagerAdapter.PageConfig config) {
        super(activity, config);
    }

    @Override
    public final void bindPage(int position) {
        // A page binds only when videoView is a Lottie view; otherwise nothing happens.
        if (!(videoView instanceof LottieAnimationView)) {
            return;
        }
        LottieAnimationView lottieView = (LottieAnimationView) videoView;
        // Pausing first stops the running animation before a new one is loaded.
        lottieView.pauseAnimation();
        final String[] names = config.names;
        if (names != null && position >= 0 && position < names.length) {
            lottieView.setAnimation(names[position]);
        }
        if (animatorListener != null) {
            lottieView.addAnimatorListener(animatorListener);
        }
        // With exactly one name, the animation repeats indefinitely.
        if (getCount() == 1) {
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
        }
        views.put(position, videoView);
        if (position == currentPosition) {
            lottieView.playAnimation();
        }
    }

    public final LottieAnimationView getAnimationView(int position) {
        View view = (View) views.get(position);
        if (view instanceof LottieAnimationView) {
            return (LottieAnimationView) view;
        }
        return null;
    }

    @Override
    public final int getCount() {
        final String[] names = config.names;
        // A null names array means zero pages.
        return names == null ? 0 : names.length;
    }
}
