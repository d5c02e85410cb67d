/*
 * Reads one transform from a Lottie JSON stream and builds an AnimatableTransform2. The fields may
 * appear directly or wrapped in an object. Each name's index in JSON_READER_NAMES picks which
 * parser fills which local, and unknown names are skipped. After reading, any property that is
 * static at its neutral value is dropped to null: anchor and position at (0,0), rotation, skew and
 * skew angle at 0, scale at (1,1). The three opacity values pass through unchanged.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.parser.moshi.JsonUtf8Reader;

import java.io.IOException;
import java.util.List;

/**
 * 解析变换属性
 */
public final class TransformParser {
    /**
     * Each name's position here is the case number in parseTransform's switch, from "a" at 0 to
     * "sa" at 9, so reordering the list changes which parser handles a name.
     */
    public static final JsonReader.Options JSON_READER_NAMES =
            JsonReader.Options.of("a",
                "p",
                "s",
                "rz",
                "r",
                "o",
                "so",
                "eo",
                "sk",
                "sa");
    public static final JsonReader.Options VALUE_READER_NAMES =
            JsonReader.Options.of("k");

    public static AnimatableTransform2 parseTransform(
        JsonUtf8Reader reader, LottieComposition composition)
        throws IOException {
        // The wrapper is opened here and closed after the loop only when it was present, which
        // keeps begin and end balanced.
        boolean isInOthers = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
        if (isInOthers) {
            // 变换数据可能包在一个对象里
            reader.beginObject();
        }

        FloatKeyframes rotation =
                null;
        FloatKeyframes skewAngle =
                null;
        AnimatablePath animatablePathValue = null;
        KeyframeSource compatibleAnimatableValue =
                null;
        KeyframeFactory integerAnimatableValue =
                null;
        FloatKeyframes skew =
                null;
        KeyframeFactory opacity =
                null;
        FloatKeyframes startOpacity =
                null;
        FloatKeyframes endOpacity =
                null;
        while (reader.hasNext()) {
            switch (reader.selectName(JSON_READER_NAMES)) {
                case 0:
                    // The anchor is nested one level deeper: only its "k" value is parsed, and any
                    // other name inside is skipped.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(VALUE_READER_NAMES)) {
                            case 0:
                                animatablePathValue =
                                        KeyframeParser3.parseAnchor(
                                                reader, composition);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 1:
                    compatibleAnimatableValue =
                            KeyframeParser3.parsePosition(
                                    reader, composition);
                    break;
                case 2:
                    integerAnimatableValue =
                            new KeyframeFactory(4, KeyframeParser2.parseKeyframes(
                                    reader, composition, 1.0F,
                                    ScaleXYParser.INSTANCE, false));
                    break;
                case 3:
                    // With no break, the "rz" value falls through and is parsed as rotation by the
                    // same code as "r", after the warning.
                    composition.addWarning("Lottie doesn't support 3D layers.");
                case 4:
                    rotation =
                            SpaceUtils.parseAnimatablePath(reader, composition, false);
                    // An empty rotation, or one whose first start value is null, gets a default
                    // keyframe built from 0 values and composition.endFrame. This lets the static
                    // check after the loop read keyframes.get(0).startValue without a null.
                    if (rotation.keyframes
                            .isEmpty()) {
                        rotation
                            .keyframes
                            .add(new Keyframe<>(composition, 0f, 0f, null, 0f, composition.endFrame));
                    } else if (rotation.keyframes
                            .get(0).startValue == null) {
                        rotation.keyframes
                                .set(0,
                                        new Keyframe<>(composition, 0f, 0f, null, 0f,
                                                composition.endFrame));
                    }
                    break;
                case 5:
                    opacity =
                            SpaceUtils.parseIntegerKeyframes(reader, composition);
                    break;
                case 6:
                    startOpacity =
                            SpaceUtils.parseAnimatablePath(reader, composition, false);
                    break;
                case 7:
                    endOpacity =
                            SpaceUtils.parseAnimatablePath(reader, composition, false);
                    break;
                case 8:
                    skew =
                            SpaceUtils.parseAnimatablePath(reader, composition, false);
                    break;
                case 9:
                    skewAngle =
                            SpaceUtils.parseAnimatablePath(reader, composition, false);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        if (isInOthers) {
            reader.endObject();
        }
        // A static anchor whose first value is (0,0) becomes null; (10,0) or an animated anchor is
        // kept.
        AnimatablePath anchorPoint =
                animatablePathValue != null
                        && (!animatablePathValue.isStatic()
                        || !((PointF) ((Keyframe) ((List) animatablePathValue.keyframes).get(0)).startValue)
                        .equals(0.0F, 0.0F))
                        ? animatablePathValue : null;
        // A ShapeKeyframeValue position is always kept; other positions are dropped only when
        // static at (0,0).
        KeyframeSource position =
                compatibleAnimatableValue != null
                        && (compatibleAnimatableValue instanceof ShapeKeyframeValue
                        || !compatibleAnimatableValue.isStatic()
                        || !((PointF) ((Keyframe) compatibleAnimatableValue
                        .getKeyframes().get(0)).startValue).equals(0.0F, 0.0F))
                        ? compatibleAnimatableValue : null;

        if (rotation != null
                && rotation.isStatic()
                && rotation.keyframes
                .get(0).startValue.floatValue() == 0f) {
            rotation = null;
        }

        // A static scale of exactly (1,1) becomes null; (1, 0.5) or an animated scale is kept.
        KeyframeFactory scale =
                integerAnimatableValue != null
                        && integerAnimatableValue.isStatic()
                        && ((ScaleXY) integerAnimatableValue
                        .keyframes.get(0).startValue).scaleX == 1f
                        && ((ScaleXY) integerAnimatableValue
                        .keyframes.get(0).startValue).scaleY == 1f
                        ? null : integerAnimatableValue;
        if (skew != null
                && skew.isStatic()
                && skew.keyframes
                .get(0).startValue.floatValue() == 0f) {
            skew = null;
        }

        // This follows the same rule as skew above: a static 0 becomes null and anything else is
        // kept.
        FloatKeyframes checkedSkewAngle =
                skewAngle != null
                        && (!skewAngle.isStatic()
                        || skewAngle.keyframes
                        .get(0).startValue.floatValue() != 0f)
                        ? skewAngle : null;
        return new AnimatableTransform2(anchorPoint, position, scale, rotation,
                opacity, startOpacity, endOpacity, skew,
                checkedSkewAngle);
    }
}
