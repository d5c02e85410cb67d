/*
 * A deferred Lottie action that stores a value and an action code. When it runs with the
 * composition, it passes the value to one of three LottieDrawable methods.
 */
package parallel;

import com.airbnb.lottie.LottieDrawable;

public final class DrawableCallback implements LottieDrawable.a {
    public final int action;
    public final LottieDrawable drawable;
    public final int value;

    public DrawableCallback(LottieDrawable lottieDrawable, int value, int action) {
        this.action = action;
        this.drawable = lottieDrawable;
        this.value = value;
    }

    @Override
    public final void run(LottieComposition composition) {
        int action = this.action;
        int value = this.value;
        LottieDrawable drawable = this.drawable;
        // Action 0 goes to u and action 1 goes to r; any other code, negative ones included, goes
        // to q.
        switch (action) {
            case 0:
                drawable.u(value);
                return;
            case 1:
                drawable.r(value);
                return;
            default:
                drawable.q(value);
                return;
        }
    }
}
