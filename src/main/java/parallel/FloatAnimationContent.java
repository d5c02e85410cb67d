/*
 * Wraps a float keyframe animation, and each createLayer call builds a new FloatLayerContent for
 * the given drawable and layer that reads back from this model.
 */
package parallel;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

/**
 * 由浮点动画生成图层内容的模型。
 *
 */
public final class FloatAnimationContent implements LayerFactory {
    public final KeyframeSource<Float, Float> floatAnimation;

    /**
     * The name argument is not stored; only the keyframes are kept.
     */
    public FloatAnimationContent(String name, FloatKeyframes floatAnimation) {
        this.floatAnimation = floatAnimation;
    }

    @Nullable
    @Override
    public ContentTrace createLayer(LottieDrawable drawable, AnimationComposition composition,
            com.airbnb.lottie.model.layer.a layer) {
        return new FloatLayerContent(drawable, layer, this);
    }
}
