/*
 * Describes a shape with a name, a keyframed position, a size factory, and hidden and reversed
 * flags. createLayer turns this description into an EllipseContent for the given drawable and
 * layer, passing itself so the content can read these values.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class ShapeRepeater implements LayerFactory {
    public final KeyframeFactory size;

    public final String name;
    public final KeyframeSource<PointF, PointF> position;
    public final boolean hidden;
    public final boolean reversed;

    public ShapeRepeater(String name, KeyframeSource<PointF, PointF> position, KeyframeFactory size, boolean hidden, boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.hidden = hidden;
        this.reversed = reversed;
    }

    @Override
    public final Content createLayer(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
        return new EllipseContent(drawable, layer, this);
    }
}
