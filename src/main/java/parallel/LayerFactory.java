/*
 * Contract for building drawable content for one Lottie layer from its drawable and composition;
 * an implementation may return null when the layer yields no content.
 */
package parallel;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public interface LayerFactory {
    @Nullable
    Content createLayer(LottieDrawable lottieDrawable, LottieComposition lottieComposition, com.airbnb.lottie.model.layer.a layer);
}
