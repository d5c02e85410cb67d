/*
 * Pairs an empty HashMap with a ready flag that construction always sets to true.
 */
package parallel;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;

public final class LottieCompositionCache {
    public final HashMap cache = new HashMap();

    public final boolean ready;

    public LottieCompositionCache(LottieAnimationView animationView) {
        this.ready = true;
    }
}
