/*
 * Produces the interpolated DocumentData for a pair of keyframes: field a is interpolated by a
 * delegate evaluator, and every other field is copied from one of the two keyframes. resolveValue
 * repacks the incoming frame's timing and progress values into a reusable FrameInfo whose start
 * and end values are the two field-a Strings. It calls textEvaluator on that frame and then fills
 * a reusable DocumentData and returns it. Both holders are shared across calls, so each call
 * overwrites the object returned by the previous one, and callers must read or copy it before the
 * next call.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.model.DocumentData;

public final class TextDataInterpolator extends ValueCallback {
  public final ValueCallback textEvaluator;
  /**
   * Overwritten on every call and handed to textEvaluator, so the evaluator sees Strings as start
   * and end values, never DocumentData.
   */
  public final FrameInfo reusableFrame;
  public final DocumentData reusableDocument;

  public TextDataInterpolator(FrameInfo frameInfo,
                              ValueCallback valueCallback,
                              DocumentData documentData) {
    reusableFrame = frameInfo;
    textEvaluator = valueCallback;
    reusableDocument = documentData;
  }

  @Override
  public Object resolveValue(FrameInfo frameInfo) {
    float startFrame = frameInfo.startFrame;
    float endFrame = frameInfo.endFrame;
    String startText = ((DocumentData) frameInfo.startValue).a;
    String endText = ((DocumentData) frameInfo.endValue).a;
    float interpolation = frameInfo.linearProgress;
    float currentProgress = frameInfo.interpolatedProgress;
    float side1 = frameInfo.overallProgress;

    reusableFrame.startFrame = startFrame;
    reusableFrame.endFrame = endFrame;
    reusableFrame.startValue = startText;
    reusableFrame.endValue = endText;
    reusableFrame.linearProgress = interpolation;
    reusableFrame.interpolatedProgress = currentProgress;
    reusableFrame.overallProgress = side1;
    // The result is cast to String, so textEvaluator must return a String or this throws
    // ClassCastException.
    String newText = (String) textEvaluator.resolveValue(reusableFrame);

    // Styling switches keyframes only at the exact end. With interpolatedProgress 0.99, fields b
    // through m still come from startValue; only a value of exactly 1 takes them from endValue.
    DocumentData endFrameValue =
        (DocumentData) (frameInfo.interpolatedProgress == 1f ? frameInfo.endValue : frameInfo.startValue);
    String newFont = endFrameValue.b;
    float newSize = endFrameValue.c;
    DocumentData.Justification newJustification = endFrameValue.d;
    int newTracking = endFrameValue.e;
    float newLineHeight = endFrameValue.f;
    float newBaselineShift = endFrameValue.g;
    int newFillColor = endFrameValue.h;
    int newStrokeColor = endFrameValue.i;
    float newStrokeSize = endFrameValue.j;
    boolean newStrokeOverFill = endFrameValue.k;
    PointF newPosition = endFrameValue.l;
    PointF newSizePosition = endFrameValue.m;

    reusableDocument.a = newText;
    reusableDocument.b = newFont;
    reusableDocument.c = newSize;
    reusableDocument.d = newJustification;
    reusableDocument.e = newTracking;
    reusableDocument.f = newLineHeight;
    reusableDocument.g = newBaselineShift;
    reusableDocument.h = newFillColor;
    reusableDocument.i = newStrokeColor;
    reusableDocument.j = newStrokeSize;
    reusableDocument.k = newStrokeOverFill;
    reusableDocument.l = newPosition;
    reusableDocument.m = newSizePosition;
    return reusableDocument;
  }
}
