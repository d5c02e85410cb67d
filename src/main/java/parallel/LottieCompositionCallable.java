/*
 * Loads a Lottie composition synchronously, packaged as a Callable so it can run on a background
 * executor. Type 0 treats input as a LottieAnimationView and reads the asset called name through
 * the view's context. Any other type treats input as an InputStream of JSON and passes name along.
 * The result comes back from LottieParser as an untyped Object.
 */
package parallel;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class LottieCompositionCallable implements Callable {
    public final int type;
    public final String name;
    public final Object input;

    public LottieCompositionCallable(int type, String name, Object input) {
        this.type = type;
        this.input = input;
        this.name = name;
    }

    @Override
    public final Object call() {
        int type = this.type;
        String name = this.name;
        Object input = this.input;
        switch (type) {
            case 0:
                LottieAnimationView srcAnimationView = (LottieAnimationView)input;
                // The cache key is "asset_" plus the name only when the view caches compositions;
                // for example, a.json gives asset_a.json. Otherwise a null key is passed.
                if (srcAnimationView.cacheComposition) {
                    Context ctx = srcAnimationView.getContext();
                    HashMap hashMap = LottieParser.taskCache;
                    return LottieParser.fromAssetSync(ctx, name, "asset_" + name);
                } else {
                    Context ctx = srcAnimationView.getContext();
                    return LottieParser.fromAssetSync(ctx, name, null);
                }
            default:
                return LottieParser.fromJsonInputStreamSync((InputStream) input, name);
        }
    }
}
