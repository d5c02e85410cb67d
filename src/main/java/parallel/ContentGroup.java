/*
 * Groups the contents built from a shape group's shapes under one optional animated transform and
 * opacity, and forwards drawing, bounds, path building, value callbacks and key-path matching to
 * those children. The first constructor turns each shape into a child through its createLayer and
 * picks the first AnimatableTransform2 among the shapes. The second constructor wires that
 * transform's animations and lets every LayerListVisitor child walk the list. Drawing, bounds and
 * path building all walk the children from last to first. The matrix, path and rect fields are
 * scratch state that each draw, getBounds and getPath call rewrites, so those calls must not
 * overlap.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public final class ContentGroup implements DrawableContent,
            PathSource, BaseKeyframeAnimation.AnimationListener, ItemCallback {
    /**
     * Scratch matrix holding the parent matrix pre-concatenated with the group transform; draw,
     * getBounds and getPath all overwrite it.
     */
    public final Matrix matrix;
    /**
     * getPath returns this object itself, so each call resets and reuses the same Path.
     */
    public final Path path;
    public final RectF tempRect;

    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final List<Content> contents;

    /**
     * Null when no shape in the group is an AnimatableTransform2, and then no transform or opacity
     * is applied.
     */
    @Nullable public AnimatableTransform transform;

    @Nullable public ArrayList pathContents;
    public final LayerPaint paint;

    public final RectF boundsRect;

    public ContentGroup(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer, ShapeGroup shapeGroup, LottieComposition composition) {
        this(lottieDrawable, layer, shapeGroup.name, shapeGroup.hidden, createContents(lottieDrawable, composition, layer, shapeGroup.shapes), findTransform(shapeGroup.shapes));
    }

    /**
     * Keeps the shapes' order and drops shapes whose createLayer returns null, so the list can be
     * shorter than shapes.
     */
    private static ArrayList<Content> createContents(LottieDrawable lottieDrawable, LottieComposition composition, com.airbnb.lottie.model.layer.a layer, List<LayerFactory> shapes) {
        ArrayList<Content> contents = new ArrayList<>(shapes.size());
        for (int i = 0; i < shapes.size(); i++) {
            Content content = shapes.get(i).createLayer(lottieDrawable, composition, layer);
            if(content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    /**
     * Returns the first transform in the list and ignores any later ones; returns null when there
     * is none.
     */
    @Nullable
    private static AnimatableTransform2 findTransform(List<LayerFactory> shapes) {
        for (int i = 0; i < shapes.size(); i++) {
            LayerFactory shape = shapes.get(i);
            if (shape instanceof AnimatableTransform2) {
                return (AnimatableTransform2) shape;
            }
        }
        return null;
    }

    public ContentGroup(
            LottieDrawable lottieDrawable,
            com.airbnb.lottie.model.layer.a layer, String name, boolean hidden, ArrayList contents, @Nullable AnimatableTransform2 transform) {
        this.matrix = new Matrix();
        this.path = new Path();
        this.tempRect = new RectF();
        paint = new LayerPaint();
        this.boundsRect = new RectF();
        this.name = name;
        this.lottieDrawable = lottieDrawable;
        this.hidden = hidden;
        this.contents = contents;

        // Registering this group as a listener makes every transform value change reach
        // onValueChanged, which invalidates the drawable.
        if (transform != null) {
            this.transform = new AnimatableTransform(transform);
            this.transform.addAnimationsToLayer(layer);
            this.transform.addListener(this);
        }

        // Visitors are gathered back to front and then called from the end of that list, so they
        // run in the children's original order. Each gets a fresh iterator placed after the last
        // child. For children [A visitor, B, C visitor], the list is [C, A] and A visits first.
        List<LayerListVisitor> layerListVisitors = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = (Content) contents.get(i);
            if (content instanceof LayerListVisitor) {
                layerListVisitors.add((LayerListVisitor) content);
            }
        }
        for (int i = layerListVisitors.size() - 1; i >= 0; i--) {
            layerListVisitors.get(i).visitLayers(contents.listIterator(contents.size()));
        }
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        ArrayList<Content> myContentsBefore =
                new ArrayList(contentsBefore.size() + contents.size());
        myContentsBefore.addAll(contentsBefore);

        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            content.setContents(myContentsBefore, contents.subList(0, i));
            myContentsBefore.add(content);
        }
    }

    /**
     * Built once from the children that are PathSource, then returned from the cache on every
     * later call.
     */
    public List<PathSource> getPathContents() {
        if (pathContents == null) {
            pathContents = new ArrayList();
            for (int i = 0; i < contents.size(); i++) {
                Content content = contents.get(i);
                if (content instanceof PathSource) {
                    pathContents.add((PathSource) content);
                }
            }
        }
        return pathContents;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
            int opacity = transform.opacity == null ? 100 : transform.opacity.getCurrentKeyframe();
            // Opacity is a percentage scaled onto the incoming alpha. Opacity 50 with parentAlpha
            // 255 gives 127.5, truncated to 127. A missing opacity counts as 100.
            parentAlpha = (int) ((((float) opacity / (float) 100) * (float) parentAlpha / 255f) * 255);
        }

        // Apply off-screen rendering only when the parent alpha is not opaque (!= 255).
        // Considering an opacity == 255 is opaque, it means we can use the parentAlpha
        // value to modify the opacity of each children during the rendering itself,
        // which is more performant than rendering on an offscreen buffer.
        // useOffscreen is true if, here, we have an opacity != 255 and at least two children.
        boolean useOffscreen = false;
        // The check runs only when the drawable's u flag is set, and counting stops at the second
        // drawable child. With fewer than two, the alpha is passed straight to the child.
        if (lottieDrawable.u) {
            int count = 0;
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) instanceof DrawableContent) {
                    count++;
                    if (count >= 2) {
                        if (parentAlpha != 255) {
                            useOffscreen = true;
                        }
                        break;
                    }
                }
            }
        }

        if (useOffscreen) {
            boundsRect.set(0, 0, 0, 0);
            // This call recomputes matrix from the same parentMatrix and transform, so the child
            // loop below still draws with the combined matrix.
            getBounds(boundsRect, parentMatrix, true);

            paint.setAlpha(parentAlpha);
            // The layer is composited once with the group alpha, which is why the children then
            // draw fully opaque. The restore after the loop must pair with this save.
            canvas.saveLayer(boundsRect, paint);

            // Play it safe and make all children opaque.
            parentAlpha = 255;
        }

        // Drawing from the last child to the first leaves the first child on top.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, matrix, parentAlpha);
            }
        }
        if (useOffscreen) {
            canvas.restore();
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds are unioned into outBounds without clearing it first, so callers reset it
        // beforehand, as draw does.
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }

        tempRect.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(tempRect, matrix, applyParents);
                outBounds.union(tempRect);
            }
        }
    }

    @Override
    public Path getPath() {
        // Only the group's own transform is applied, never a parent matrix; a hidden group returns
        // the reset, empty path.
        matrix.reset();
        if (transform != null) {
            matrix.set(transform.getMatrix());
        }

        path.reset();
        if (hidden) {
            return path;
        }
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof PathSource) {
                path.addPath(((PathSource) content).getPath(), matrix);
            }
        }
        return path;
    }

    @Override
    public void addValueCallback(@Nullable ValueCallback valueCallback, Object obj) {
        // Value callbacks reach only the transform, so a group without one ignores them.
        if (transform != null) {
            transform.setValueCallback(valueCallback, obj);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onItemsMoved(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2) {
        String name = this.name;
        if (keyPath.matches(i, name) || "__container".equals(name)) {
            if (!"__container".equals(name)) {
                KeyPath extendedKeyPath = new KeyPath(keyPath2);
                extendedKeyPath.keys.add(name);
                if (keyPath.fullyResolvesTo(i, name)) {
                    KeyPath resolvedKeyPath = new KeyPath(extendedKeyPath);
                    resolvedKeyPath.resolvedElement = this;
                    arrayList.add(resolvedKeyPath);
                }
                keyPath2 = extendedKeyPath;
            }
            if (keyPath.propagateToChildren(i, name)) {
                int b = keyPath.incrementDepthBy(i, name) + i;
                for (int i2 = 0; i2 < contents.size(); i2++) {
                    Content content = contents.get(i2);
                    if (content instanceof ItemCallback) {
                        ((ItemCallback) content).onItemsMoved(keyPath, b, arrayList, keyPath2);
                    }
                }
            }
        }
    }
}
