/*
 * Animates a point along each keyframe's path. A keyframe without a path yields its start value,
 * and a value callback can override the result. Otherwise a PathMeasure measures the path and the
 * point at f times the path length is returned.
 */
package parallel;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public final class PathKeyframeAnimation extends KeyframeAnimationBase {
    public final PointF point = new PointF();
    public final float[] position = new float[2];
    public final PathMeasure pathMeasure = new PathMeasure();
    public PathKeyframe lastKeyframe;

    @Override
    public final Object getValueInternal(Keyframe keyframe, float f) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.path;
        if (path == null) {
            return (PointF) keyframe.startValue;
        }
        ValueCallback<PointF> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            PointF pointF = valueCallback.getValue(pathKeyframe.startFrame, pathKeyframe.endFrame, (PointF) pathKeyframe.startValue, (PointF) pathKeyframe.endValue, getStartProgress(), f, this.progress);
            if (pointF != null) {
                return pointF;
            }
        }
        // The path is re-measured only when the keyframe changes, so frames within one keyframe
        // reuse the same measurement.
        if (this.lastKeyframe != pathKeyframe) {
            this.pathMeasure.setPath(path, false);
            this.lastKeyframe = pathKeyframe;
        }
        // The point sits at length × f along the path. For example, a 200-unit path at f = 0.25
        // gives the position 50 units in.
        this.pathMeasure.getPosTan(this.pathMeasure.getLength() * f, this.position, null);
        // Every call returns the same PointF instance, so a caller that keeps it will see its
        // value change.
        this.point.set(this.position[0], this.position[1]);
        return this.point;
    }

    public PathKeyframeAnimation(List list) {
        super(list);
    }
}
