/*
 * Builds the path of an animated Lottie rectangle whose corners may be rounded. The position, size
 * and corner-radius animations are added to the layer and report changes to onValueChanged, which
 * marks the cached path stale and invalidates the drawable. getPath rebuilds the path only while
 * it is stale, then applies the collected trim paths. setContents scans the contents that come
 * before this one for simultaneous trim paths and a rounded-corners value.
 */
package parallel;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public final class RoundedRectangleContent implements BaseKeyframeAnimation.AnimationListener,
        KeyPathElement, PathSource {
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final String name;
    public final boolean hidden;
    public final TrimPathCollection trimPaths = new TrimPathCollection();
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    public final BaseKeyframeAnimation<?, PointF> positionAnimation;
    public final FloatKeyframeAnimation cornerRadiusKeyframe;
    /**
     * Cleared on any animation change; getPath rebuilds the path only while this is false.
     */
    public boolean pathValid;
    @Nullable
    public BaseKeyframeAnimation<Float, Float> cornerRadius = null;

    public RoundedRectangleContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a layer,
            RectangleSpec rectangle) {
        int type = rectangle.type;
        this.name = rectangle.name;
        this.hidden = rectangle.hidden;
        this.drawable = drawable;
        this.positionAnimation = rectangle.position.createAnimation();
        this.sizeAnimation = ((AnimatablePoint) rectangle.size).createAnimation();
        this.cornerRadiusKeyframe = (FloatKeyframeAnimation) rectangle.cornerRadius.createAnimation();

        layer.addAnimation(this.positionAnimation);
        layer.addAnimation(this.sizeAnimation);
        layer.addAnimation(this.cornerRadiusKeyframe);

        this.positionAnimation.addUpdateListener(this);
        this.sizeAnimation.addUpdateListener(this);
        this.cornerRadiusKeyframe.addUpdateListener(this);
    }

    @Override
    public final void onValueChanged() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            // Only trim paths of type SIMULTANEOUSLY are collected; registering this content as
            // their listener lets them report changes.
            if (content instanceof TrimPath && ((TrimPath) content).type
                    == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                TrimPath trimPath = (TrimPath) content;
                trimPaths.addTrimPath(trimPath);
                trimPath.addListener(this);
            } else if (content instanceof RoundedCorners) {
                cornerRadius =
                        ((RoundedCorners) content).value;
            }
        }
    }

    @Override
    public final Path getPath() {
        if (pathValid) {
            return path;
        }
        path.reset();

        // A hidden rectangle caches an empty path.
        if (hidden) {
            pathValid = true;
            return path;
        }

        PointF size = sizeAnimation.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;

        float radius =
                cornerRadiusKeyframe == null ? 0f : cornerRadiusKeyframe
                        .getFloatValue();
        if (radius == 0f && this.cornerRadius != null) {
            radius = Math.min(this.cornerRadius.getValue(), Math.min(halfWidth, halfHeight));
        }
        // Caps the radius at half the shorter side so opposite corner arcs never overlap; a 100 by
        // 40 size gives halfWidth 50 and halfHeight 20, so a radius of 30 becomes 20.
        float maxRadius = Math.min(halfWidth, halfHeight);
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        PointF pos = positionAnimation.getValue();

        // Starts on the right edge just below the top-right corner and runs clockwise on screen:
        // down the right edge, then along the bottom, left and top edges, with a 90-degree arc at
        // each corner.
        path.moveTo(pos.x + halfWidth, pos.y - halfHeight + radius);
        path.lineTo(pos.x + halfWidth, pos.y + halfHeight - radius);
        if (radius > 0) {
            // Each corner arc uses a box 2r by 2r tucked into that corner; angle 0 points right
            // and 90 points down.
            rect.set(pos.x + halfWidth - 2 * radius, pos.y + halfHeight - 2 * radius,
                    pos.x + halfWidth, pos.y + halfHeight);
            path.arcTo(rect, 0, 90, false);
        }
        path.lineTo(pos.x - halfWidth + radius, pos.y + halfHeight);
        if (radius > 0) {
            rect.set(pos.x - halfWidth, pos.y + halfHeight - 2 * radius, pos.x - halfWidth
                    + 2 * radius, pos.y + halfHeight);
            path.arcTo(rect, 90, 90, false);
        }
        path.lineTo(pos.x - halfWidth, pos.y - halfHeight + radius);
        if (radius > 0) {
            rect.set(pos.x - halfWidth, pos.y - halfHeight,
                    pos.x - halfWidth + 2 * radius,
                    pos.y - halfHeight + 2 * radius);
            path.arcTo(rect, 180, 90, false);
        }
        path.lineTo(pos.x + halfWidth - radius, pos.y - halfHeight);
        if (radius > 0) {
            rect.set(pos.x + halfWidth - 2 * radius, pos.y - halfHeight,
                    pos.x + halfWidth, pos.y - halfHeight
                            + 2 * radius);
            path.arcTo(rect, 270, 90, false);
        }
        path.close();

        // Trims are applied to the finished, closed outline.
        trimPaths.applyTrimPaths(path);

        pathValid = true;
        return path;
    }


    @Override
    public final void addValueCallback(@Nullable ValueCallback callback, Object property) {
        // Properties are matched by identity: POINT_F_FOUR drives the size, POINT_F_FIVE the
        // position and FLOAT_ZERO the corner radius, and any other property is ignored.
        if (property == DisplayConstants.POINT_F_FOUR) {
            sizeAnimation.setValueCallback(callback);
        } else if (property == DisplayConstants.POINT_F_FIVE) {
            this.positionAnimation.setValueCallback(callback);
        } else if (property == DisplayConstants.FLOAT_ZERO) {
            cornerRadiusKeyframe.setValueCallback(callback);
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList startKey,
                               KeyPath currentPartialKeyPath) {
        MathUtils.collectMatching(keyPath, depth, startKey, currentPartialKeyPath,
                this);
    }
}
