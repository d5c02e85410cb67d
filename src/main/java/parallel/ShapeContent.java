/*
 * Lottie shape content that builds its Path from an animated shape value and caches it until the
 * animation or a trim path reports a change. The constructor registers that animation with the
 * layer and listens to it. setContents collects simultaneous trim paths and shape modifiers from
 * the preceding contents. getPath rebuilds the path lazily and applies the trims.
 */
package parallel;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public final class ShapeContent implements PathSource, BaseKeyframeAnimation.AnimationListener {

    public final LottieDrawable drawable;

    public final boolean hidden;
    public final AnimatableShapeValue contentAnimation;

    public final Path path = new Path();
    public final TrimPathCollection trimPaths = new TrimPathCollection();

    public boolean pathValid;

    public ShapeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeContentData shape) {
        shape.getClass();
        hidden = shape.hidden;
        drawable = lottieDrawable;

        AnimatableShapeValue shapeAnimation = new AnimatableShapeValue(shape.shapePath.keyframes);
        contentAnimation = shapeAnimation;
        layer.addAnimation(shapeAnimation);
        shapeAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // Marks the cache stale so the next getPath rebuilds it, then asks the drawable to redraw.
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<KeyframeTransformer> modifiers = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPath) {
                TrimPath trimPath = (TrimPath) content;
                // Only simultaneous trims are gathered here; continue keeps them out of the
                // modifier list.
                if (trimPath.type == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                    continue;
                }
            }
            if (content instanceof KeyframeTransformer) {
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }
                modifiers.add((KeyframeTransformer) content);
            }
        }
        // Stays null when no preceding content is a KeyframeTransformer.
        contentAnimation.shapeModifiers = modifiers;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        if (hidden) {
            // A hidden shape caches an empty path.
            pathValid = true;
            return path;
        }

        Path path = (Path) contentAnimation.getValue();
        // With no animated value the empty path is returned but not marked valid, so the next call
        // tries again.
        if (path == null) {
            return this.path;
        }
        this.path.set(path);
        // The copied path uses even-odd fill before trims are applied.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        trimPaths.applyTrimPaths(this.path);

        pathValid = true;
        return this.path;
    }
}
