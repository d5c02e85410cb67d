/*
 * Holds a key path, a value and a callback for a LottieDrawable, and hands all three to the
 * drawable's d when run is called. The LottieComposition passed to run is not used; the call
 * serves as a point at which to apply the stored arguments.
 */
package parallel;

import com.airbnb.lottie.LottieDrawable;

public final class DrawableCompositionListener implements LottieDrawable.a {
    public final LottieDrawable drawable;
    public final KeyPath asset;
    public final Object value;
    public final ValueCallback options;

    public DrawableCompositionListener(LottieDrawable drawable, KeyPath keyPath, Object value, ValueCallback lottieValueCallback) {
        this.drawable = drawable;
        this.asset = keyPath;
        this.value = value;
        this.options = lottieValueCallback;
    }

    @Override 
    public final void run(LottieComposition lottieComposition) {
        this.drawable.d(asset, value, options);
    }
}
