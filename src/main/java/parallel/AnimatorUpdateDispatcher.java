/*
 * Routes each animation update to a static handler chosen by type: 0 and 1 go to the radio-group
 * helpers c and d with target cast to TextView, and any other value goes to LottieDrawable.a with
 * target cast to LottieDrawable.
 */
package parallel;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
  public final int type;
  public final Drawable.Callback target;

  public AnimatorUpdateDispatcher(final Drawable.Callback target, final int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onAnimationUpdate(final ValueAnimator animation) {
    // target must match type, or the cast throws ClassCastException on the first update.
    switch (this.type) {
      case 0:
        HnRadioGroup.c((TextView) target, animation);
        return;

      case 1:
        HnRadioGroup.d((TextView) target, animation);
        return;

      default:
        LottieDrawable.a((LottieDrawable) target, animation);
        return;
    }
  }
}
