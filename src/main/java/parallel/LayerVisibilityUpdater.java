/*
 * Keeps a Lottie layer's visibility flag in step with an animated value and asks the owning
 * drawable to redraw only when the flag changes.
 */
package parallel;

public final class LayerVisibilityUpdater implements BaseKeyframeAnimation.AnimationListener {
    public final com.airbnb.lottie.model.layer.a layer;

    public LayerVisibilityUpdater(com.airbnb.lottie.model.layer.a layer) {
        this.layer = layer;
    }

    @Override
    public final void onValueChanged() {
        com.airbnb.lottie.model.layer.a target = this.layer;
        // The layer is visible only while the animated value is exactly 1
        boolean z = target.r.getFloatValue() == 1.0f;
        // Skips invalidation while the flag is unchanged, so repeated updates at the same value
        // request no redraw.
        if (z != target.x) {
            target.x = z;
            target.o.invalidateSelf();
        }
    }
}
