/*
 * Supplies the Path of an animated ellipse for a Lottie shape layer, rebuilt from a size animation
 * and a position animation. Both animations are registered with the layer and report changes
 * through onValueChanged, which marks the cached path for rebuilding and invalidates the drawable.
 * getPath builds four cubic curves around the origin, shifts them by the current position and
 * applies any simultaneous trim paths collected in setContents. addValueCallback lets callers
 * override size or position by property key.
 */
package parallel;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public final class EllipseContent implements PathSource, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    public final Path path = new Path();
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    public final BaseKeyframeAnimation<?, PointF> positionAnimation;
    public final String name;
    public final ShapeRepeater shape;
    /**
     * True means path holds an up-to-date result that getPath can return as is. onValueChanged
     * clears it.
     */
    public boolean pathDirty;

    public final TrimPathCollection trimPaths = new TrimPathCollection();

    public EllipseContent(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a baseLayer,
            ShapeRepeater shapeRepeater) {
        name = shapeRepeater.name;
        drawable = lottieDrawable;
        // 获取尺寸动画
        sizeAnimation = shapeRepeater.size.createAnimation();
        // 获取位置动画
        positionAnimation = shapeRepeater.position.createAnimation();

        shape = shapeRepeater;

        // Registering with the layer lets it drive these animations' progress. The listener calls
        // below route each change to onValueChanged.
        baseLayer.addAnimation(this.sizeAnimation);
        baseLayer.addAnimation(this.positionAnimation);

        this.sizeAnimation.addUpdateListener(this);
        this.positionAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        pathDirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trim paths that come earlier in the list and are of the simultaneous type are
        // applied. Adding this as their listener makes their changes rebuild this path too.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPath) {
                TrimPath trimPath = (TrimPath) content;
                if (trimPath.type == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }
        path.reset();

        // A reversed shape yields an empty path, which stays cached until the next value change.
        if (shape.reversed) {
            pathDirty = true;
            return path;
        }

        // 获取当前帧的尺寸值
        PointF size = sizeAnimation.getCurrentKeyframe();
        // 计算宽度的一半
        float halfWidth = size.x / 2f;
        // 计算高度的一半
        float halfHeight = size.y / 2f;
        // 计算水平方向的控制点偏移，用于绘制椭圆
        float cornerRadius = halfWidth * 0.55228F;
        // 计算垂直方向的控制点偏移
        float adjustedCornerRadius = halfHeight * 0.55228F;
        // 重置路径
        path.reset();
        // The hidden flag only picks the winding direction here. True traces top, left, bottom,
        // right (counterclockwise on screen); false traces top, right, bottom, left. For size 100
        // x 60 the halves are 50 and 30, and the control offsets are about 27.61 and 16.57.
        if (shape.hidden) {
            // 移动到顶部中心点
            path.moveTo(0, -halfHeight);
            // 绘制曲线到左侧点
            path.cubicTo(-0 - cornerRadius, -halfHeight, -halfWidth, -0 - adjustedCornerRadius,
                    -halfWidth, 0);
            // 绘制曲线到底部中心点
            path.cubicTo(-halfWidth, 0 + adjustedCornerRadius, -0 - cornerRadius, halfHeight,
                    0, halfHeight);
            // 绘制曲线到右侧点
            path.cubicTo(0 + cornerRadius, halfHeight, halfWidth, 0 + adjustedCornerRadius, halfWidth, 0);
            // 绘制曲线回到顶部中心点
            path.cubicTo(halfWidth, 0 - adjustedCornerRadius, 0 + cornerRadius, -halfHeight, 0,
                    -halfHeight);
        } else {
            // 移动到顶部中心点
            path.moveTo(0, -halfHeight);
            // 绘制曲线到右侧点
            path.cubicTo(0 + cornerRadius, -halfHeight, halfWidth, 0 - adjustedCornerRadius, halfWidth,
                    0);
            // 绘制曲线到底部中心点
            path.cubicTo(halfWidth, 0 + adjustedCornerRadius, 0 + cornerRadius, halfHeight, 0,
                    halfHeight);
            // 绘制曲线到左侧点
            path.cubicTo(-0 - cornerRadius, halfHeight, -halfWidth, 0 + adjustedCornerRadius, -halfWidth,
                    0);
            // 绘制曲线回到顶部中心点
            path.cubicTo(-halfWidth, 0 - adjustedCornerRadius, -0 - cornerRadius, -halfHeight, 0,
                    -halfHeight);
        }

        // The ellipse is built centered on the origin, so offsetting by the current position
        // keyframe places its center there.
        PointF position = positionAnimation.getCurrentKeyframe();
        path.offset(position.x, position.y);
        path.close();

        // Trimming runs on the final, positioned path, before the path is marked cached.
        trimPaths.applyTrimPaths(path);
        pathDirty = true;

        return path;
    }

    @Override
    public void addValueCallback(@Nullable LottieValueCallback callback, Object property) {
        // Properties are matched by identity against the shared constants, so only those exact
        // objects select the size or position animation. Any other key is ignored.
        if (property == DisplayConstants.POINT_F_THREE) {
            sizeAnimation.setValueCallback(callback);
        } else if (property == DisplayConstants.POINT_F_FIVE) {
            positionAnimation.setValueCallback(callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.collectMatching(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
