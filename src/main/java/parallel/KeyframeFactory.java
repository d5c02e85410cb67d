/*
 * A KeyframeAnimation whose integer type chooses which concrete animation createAnimation builds
 * over the shared keyframes list. The ArrayList constructor fixes the type at 1. It first rewrites
 * the gradient keyframes in place so that each start and end ColorStops pair shares one position
 * array, which keeps the two stop counts equal for the animation built from them.
 */
package parallel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按类型创建关键帧动画
 */
public final class KeyframeFactory extends KeyframeAnimation {
    /**
     * 动画类型
     */
    public final int type;

    /**
     * 构造方法
     *
     * @param type      动画类型
     * @param keyframes 关键帧集合
     */
    public KeyframeFactory(int type, List keyframes) {
        super(keyframes);
        this.type = type;
    }
    /**
     * @return 返回BaseKeyframeAnimation对象
     */
    @Override
    public final BaseKeyframeAnimation createAnimation() {
        // Types 0 to 5 map to fixed classes, with types 1, 3 and 4 all giving KeyframeEvaluator in
        // modes 0, 1 and 2. Any other value, negatives included, falls through to
        // DocumentDataAnimation.
        switch (type) {
            case 0:
                return new IntegerKeyframeInterpolator(keyframes);
            case 1:
                return new KeyframeEvaluator(0, keyframes);
            case 2:
                return new LinearIntegerKeyframeInterpolator(keyframes);
            case 3:
                return new KeyframeEvaluator(1, keyframes);
            case 4:
                return new KeyframeEvaluator(2, keyframes);
            case 5:
                return new AnimatableShapeValue(keyframes);
            default:
                return new DocumentDataAnimation(keyframes);
        }
    }
    /**
     * 渐变色关键帧构造方法，起止位置数组长度不同时合并为同一组位置
     * @param keyframes 渐变色关键帧集合
     */
    public KeyframeFactory(ArrayList keyframes) {
        super(keyframes);
        this.type = 1;
        for (int ii = 0; ii < keyframes.size(); ii++) {
            Keyframe<ColorStops> keyframe = (Keyframe<ColorStops>) keyframes.get(ii);

            ColorStops startValue = keyframe.startValue;
            ColorStops endValue = keyframe.endValue;

            // Keyframes lacking either value are stored back unchanged.
            if (startValue == null || endValue == null) {
                keyframes.set(ii, keyframe);
                continue;
            }

            // Only differing lengths trigger a merge; arrays of equal length are kept as they are,
            // even when their positions differ.
            if (startValue.positions.length != endValue.positions.length) {
                // 合并起止两组位置，排序后去重
                float[] keyTimes = new float[startValue.positions.length + endValue.positions.length];
                System.arraycopy(startValue.positions, 0, keyTimes, 0, startValue.positions.length);
                System.arraycopy(endValue.positions, 0, keyTimes, startValue.positions.length,
                    endValue.positions.length);
                Arrays.sort(keyTimes);

                // NaN never equals a float, so the first entry is always kept. For example, start
                // {0, 0.5, 1} and end {0, 1} sort to {0, 0, 0.5, 1, 1} and compact to {0, 0.5, 1}.
                float lastKeyTime = Float.NaN;
                int newLength = 0;
                for (int jj = 0; jj < keyTimes.length; jj++) {
                    float keyTime = keyTimes[jj];
                    if (keyTime != lastKeyTime) {
                        // Compaction writes over the sorted array in place, which works because
                        // newLength never exceeds jj.
                        keyTimes[newLength] = keyTime;
                        lastKeyTime = keyTimes[jj];
                        newLength++;
                    }
                }
                keyTimes = Arrays.copyOfRange(keyTimes, 0, newLength);

                // Both values are rebuilt on the same merged positions so their stop counts match;
                // the keyframe keeps its frames and interpolator.
                startValue = startValue.copyWithPositions(keyTimes);
                endValue = endValue.copyWithPositions(keyTimes);
                keyframe = new Keyframe<>(keyframe.composition, startValue, endValue, keyframe.interpolator,
                    keyframe.startFrame, keyframe.endFrame);
            }

            keyframes.set(ii, keyframe);
        }
    }
}
