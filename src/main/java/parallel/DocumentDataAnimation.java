/*
 * Keyframe animation of DocumentData that never interpolates. A keyframe's start value is held
 * until progress reaches exactly 1, unless a value callback supplies the result.
 */
package parallel;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/**
 * DocumentData 关键帧动画
 */
public final class DocumentDataAnimation extends KeyframeAnimationBase<DocumentData> {
    @Override
    public final DocumentData getValueInternal(Keyframe<DocumentData> keyframe, float keyframeProgress) {
        ValueCallback<DocumentData> valueCallback = this.valueCallback;
        DocumentData startValue = (DocumentData) keyframe.startValue;
        DocumentData endValue = (DocumentData) keyframe.endValue;

        // The callback gets Float.MAX_VALUE for a missing end frame and the start value for a
        // missing end value, so it never receives those as null.
        if (valueCallback != null) {
            return valueCallback.evaluate(keyframe.startFrame,
                keyframe.endFrame == null ? Float.MAX_VALUE : keyframe.endFrame, startValue,
                endValue == null ? startValue : endValue, keyframeProgress, getInterpolatedProgress(),
                progress);
        }

        // Any progress below 1, for example 0.99, still returns startValue.
        if (keyframeProgress == 1f && endValue != null) {
            return endValue;
        }
        return startValue;
    }

    public DocumentDataAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }
}
