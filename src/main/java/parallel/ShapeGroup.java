/*
 * Named, possibly hidden list of child shape factories. createLayer wraps the group in a
 * ContentGroup for the given drawable, layer and composition, and toString prints the name and the
 * children's strings.
 */
package parallel;

import com.airbnb.lottie.LottieDrawable;

import java.util.Arrays;
import java.util.List;

public final class ShapeGroup implements LayerFactory {
    public final String name;
    public final List<LayerFactory> shapes;
    public final boolean hidden;

    public ShapeGroup(String name, List<LayerFactory> shapes, boolean hidden) {
        this.name = name;
        this.shapes = shapes;
        this.hidden = hidden;
    }

    @Override public final Content createLayer(LottieDrawable drawable, LottieComposition composition, com.airbnb.lottie.model.layer.BaseLayer layer) {
        return new ContentGroup(drawable, layer, this, composition);
    }

    @Override public final String toString() {
        return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(shapes.toArray()) + '}';
    }
}
