/*
 * Parses one Lottie keyframe from JSON. A non-animated value is parsed directly into a constant
 * keyframe. An animated one is an object whose keys give the time, start and end values, out and
 * in tangents, a hold flag, and optional to/ti points. With multiDimensional set, each tangent may
 * instead be an object with separate x and y parts, which yields separate x and y interpolators.
 * createInterpolator turns a pair of tangents into a cubic path interpolator.
 */
package parallel;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class KeyframeParser {
    /**
     * One shared instance, used for hold keyframes and for keyframes without usable tangents.
     */
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * The key order sets the case labels in both parse loops: t=0, s=1, e=2, o=3, i=4, h=5, to=6,
     * ti=7.
     */
    public static final JsonReader.a keyframeKeys = ((JsonReader.a) null).a("t", "s", "e", "o", "i", "h", "to", "ti");
    /**
     * x is index 0 and y is index 1 in the split-tangent loops.
     */
    public static final JsonReader.a pointKeys = ((JsonReader.a) null).a("x", "y");

    /**
     * Builds a cubic bezier interpolator from (0,0) to (1,1) that uses the two tangents as control
     * points. Both points are clamped in place, so the caller's PointF objects are changed.
     */
    public static Interpolator createInterpolator(PointF point, PointF point2) {
        Interpolator interpolator;
        // x is clamped to [-1, 1] and y to [-100, 100]; for example, (1.5, 200) becomes (1, 100).
        point.x = MathUtils.clamp(point.x, -1.0f, 1.0f);
        point.y = MathUtils.clamp(point.y, -100.0f, 100.0f);
        point2.x = MathUtils.clamp(point2.x, -1.0f, 1.0f);
        point2.y = MathUtils.clamp(point2.y, -100.0f, 100.0f);
        float x1 = point.x;
        float y1 = point.y;
        float x2 = point2.x;
        float y2 = point2.y;
        // Reading the field makes sure DrawUtils is initialized
        ThreadLocal pathMeasureCache = DrawUtils.pathMeasureCache;
        try {
            // PathInterpolatorCompat throws IllegalArgumentException for control points it cannot
            // use, such as a path that loops back.
            interpolator = PathInterpolatorCompat.create(x1, y1, x2, y2);
        } catch (IllegalArgumentException e) {
            // On the loop-back error it retries with the first x at most 1 and the second x at
            // least 0. After clamping, only the second x can change, for example -0.5 becomes 0.
            // Any other error message gives a linear interpolator.
            interpolator = "The Path cannot loop back on itself.".equals(e.getMessage()) ? PathInterpolatorCompat.create(Math.min(point.x, 1.0f), point.y, Math.max(point2.x, 0.0f), point2.y) : new LinearInterpolator();
        }
        return interpolator;
    }

    public static <T> Keyframe<T> parseKeyframe(JsonReader jsonReader, LottieComposition lottieComposition, float scale, ValueParser<T> valueParser, boolean animated, boolean multiDimensional) throws IOException {
        // The split-tangent branch runs only for animated, multi-dimensional keyframes; all other
        // animated keyframes go to the simpler branch below.
        if (animated && multiDimensional) {
            jsonReader.e();
            float time = 0.0f;
            Object startValue = null;
            Object endValue = null;
            PointF outTangent = null;
            PointF inTangent = null;
            PointF xOutTangent = null;
            PointF yOutTangent = null;
            PointF xInTangent = null;
            PointF yInTangent = null;
            PointF startValuePoint = null;
            PointF endValuePoint = null;
            boolean hold = false;
            while (jsonReader.k()) {
                // Keys that match none of keyframeKeys fall to the default branch and are passed
                // over.
                switch (jsonReader.r(keyframeKeys)) {
                    case 0:
                        time = (float) jsonReader.m();
                        break;
                    case 1:
                        startValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 3:
                        // An o value given as an object holds per-axis tangents. Each of its x and
                        // y entries is either one number, used for both axes, or an array whose
                        // first element goes to the x tangent and whose second element, or the
                        // first again, goes to the y tangent.
                        if (jsonReader.p() == JsonReader.Token.BEGIN_OBJECT) {
                            jsonReader.e();
                            float xOutX = 0.0f;
                            float xOutY = 0.0f;
                            float yOutX = 0.0f;
                            float yOutY = 0.0f;
                            while (jsonReader.k()) {
                                switch (jsonReader.r(pointKeys)) {
                                    case 0:
                                        // Example: o = {x:[0.2,0.3], y:[0.1,0.4]} gives
                                        // xOutTangent (0.2,0.1) and yOutTangent (0.3,0.4); x:0.5
                                        // would put 0.5 into both.
                                        if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                            yOutX = (float) jsonReader.m();
                                            xOutX = yOutX;
                                            break;
                                        } else {
                                            jsonReader.a();
                                            xOutX = (float) jsonReader.m();
                                            if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                                yOutX = (float) jsonReader.m();
                                            } else {
                                                yOutX = xOutX;
                                            }
                                            jsonReader.f();
                                            break;
                                        }
                                    case 1:
                                        if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                            yOutY = (float) jsonReader.m();
                                            xOutY = yOutY;
                                            break;
                                        } else {
                                            jsonReader.a();
                                            xOutY = (float) jsonReader.m();
                                            if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                                yOutY = (float) jsonReader.m();
                                            } else {
                                                yOutY = xOutY;
                                            }
                                            jsonReader.f();
                                            break;
                                        }
                                    default:
                                        jsonReader.t();
                                        break;
                                }
                            }
                            xOutTangent = new PointF(xOutX, xOutY);
                            yOutTangent = new PointF(yOutX, yOutY);
                            jsonReader.h();
                            break;
                        } else {
                            // When o is not an object, it is one point parsed with the scale
                            // passed in, and the two axes share an interpolator.
                            outTangent = JsonValueParsers.parsePoint(jsonReader, scale);
                            break;
                        }
                    case 4:
                        // The i tangent follows the same object or point rules as o, filling the x
                        // and y in-tangents.
                        if (jsonReader.p() == JsonReader.Token.BEGIN_OBJECT) {
                            jsonReader.e();
                            float xInX = 0.0f;
                            float xInY = 0.0f;
                            float yInX = 0.0f;
                            float yInY = 0.0f;
                            while (jsonReader.k()) {
                                switch (jsonReader.r(pointKeys)) {
                                    case 0:
                                        if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                            yInX = (float) jsonReader.m();
                                            xInX = yInX;
                                            break;
                                        } else {
                                            jsonReader.a();
                                            xInX = (float) jsonReader.m();
                                            if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                                yInX = (float) jsonReader.m();
                                            } else {
                                                yInX = xInX;
                                            }
                                            jsonReader.f();
                                            break;
                                        }
                                    case 1:
                                        if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                            yInY = (float) jsonReader.m();
                                            xInY = yInY;
                                            break;
                                        } else {
                                            jsonReader.a();
                                            xInY = (float) jsonReader.m();
                                            if (jsonReader.p() == JsonReader.Token.NUMBER) {
                                                yInY = (float) jsonReader.m();
                                            } else {
                                                yInY = xInY;
                                            }
                                            jsonReader.f();
                                            break;
                                        }
                                    default:
                                        jsonReader.t();
                                        break;
                                }
                            }
                            xInTangent = new PointF(xInX, xInY);
                            yInTangent = new PointF(yInX, yInY);
                            jsonReader.h();
                            break;
                        } else {
                            inTangent = JsonValueParsers.parsePoint(jsonReader, scale);
                            break;
                        }
                    case 5:
                        // The hold flag is set only when the value read equals 1; any other number
                        // leaves it false.
                        hold = jsonReader.n() == 1;
                        break;
                    case 6:
                        startValuePoint = JsonValueParsers.parsePoint(jsonReader, scale);
                        break;
                    case 7:
                        endValuePoint = JsonValueParsers.parsePoint(jsonReader, scale);
                        break;
                    default:
                        jsonReader.t();
                        break;
                }
            }
            jsonReader.h();
            Interpolator interpolator = linearInterpolator;
            Interpolator xInterpolator;
            Interpolator yInterpolator;
            // A hold keyframe copies its start value to its end and keeps the linear interpolator,
            // so no change shows across its span.
            if (hold) {
                endValue = startValue;
                xInterpolator = null;
                yInterpolator = null;
            } else if (outTangent != null && inTangent != null) {
                interpolator = createInterpolator(outTangent, inTangent);
                xInterpolator = null;
                yInterpolator = null;
            } else if (xOutTangent != null && yOutTangent != null && xInTangent != null && yInTangent != null) {
                xInterpolator = createInterpolator(xOutTangent, xInTangent);
                yInterpolator = createInterpolator(yOutTangent, yInTangent);
                interpolator = null;
            } else {
                xInterpolator = null;
                yInterpolator = null;
            }
            // The two-interpolator constructor is used only when both axis interpolators exist;
            // otherwise the single interpolator is used, linear or bezier.
            Keyframe keyframe = (xInterpolator != null && yInterpolator != null) ? new Keyframe(lottieComposition, startValue, endValue, xInterpolator, yInterpolator, time) : new Keyframe(lottieComposition, startValue, endValue, interpolator, time, null);
            // The to and ti points are attached after construction and stay null when the JSON
            // lacks them.
            keyframe.startValuePoint = startValuePoint;
            keyframe.endValuePoint = endValuePoint;
            return keyframe;
        } else if (animated) {
            jsonReader.e();
            float time = 0.0f;
            Object startValue = null;
            Object endValue = null;
            PointF outTangent = null;
            PointF inTangent = null;
            PointF startValuePoint = null;
            PointF endValuePoint = null;
            boolean hold = false;
            while (jsonReader.k()) {
                switch (jsonReader.r(keyframeKeys)) {
                    case 0:
                        time = (float) jsonReader.m();
                        break;
                    case 1:
                        startValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 3:
                        // Here the tangents are read with a factor of 1.0 rather than the scale
                        // passed in.
                        outTangent = JsonValueParsers.parsePoint(jsonReader, 1.0f);
                        break;
                    case 4:
                        inTangent = JsonValueParsers.parsePoint(jsonReader, 1.0f);
                        break;
                    case 5:
                        hold = jsonReader.n() == 1;
                        break;
                    case 6:
                        startValuePoint = JsonValueParsers.parsePoint(jsonReader, scale);
                        break;
                    case 7:
                        endValuePoint = JsonValueParsers.parsePoint(jsonReader, scale);
                        break;
                    default:
                        jsonReader.t();
                        break;
                }
            }
            jsonReader.h();
            Interpolator interpolator;
            if (hold) {
                endValue = startValue;
                interpolator = linearInterpolator;
            } else if (outTangent != null && inTangent != null) {
                interpolator = createInterpolator(outTangent, inTangent);
            } else {
                interpolator = linearInterpolator;
            }
            Keyframe keyframe2 = new Keyframe(lottieComposition, startValue, endValue, interpolator, time, null);
            keyframe2.startValuePoint = startValuePoint;
            keyframe2.endValuePoint = endValuePoint;
            return keyframe2;
        } else {
            // A non-animated value is parsed as a whole and wrapped as a constant keyframe with no
            // time or interpolator.
            T value = valueParser.parse(jsonReader, scale);
            return new Keyframe<>(value);
        }

    }
}
