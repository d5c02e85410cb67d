/*
 * Lottie callback that, once it receives a composition, passes it along with the captured drawable
 * to one of two static LottieDrawable calls chosen by kind: 0 picks the first call, and every
 * other value picks the second.
 */
package parallel;

import com.airbnb.lottie.LottieDrawable;

public final class LottieRunCallback implements LottieDrawable.a {

    public final int kind;
    public final LottieDrawable drawable;

    public LottieRunCallback(LottieDrawable drawable, int kind) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public void run(LottieComposition composition) {
        int kind = this.kind;
        LottieDrawable drawable = this.drawable;
        switch (kind) {
            case 0:
                LottieDrawable.b(drawable, composition);
                return;
            default:
                LottieDrawable.c(drawable, composition);
                return;
        }
    }
}
