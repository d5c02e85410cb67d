/*
 * Parses a Lottie animated-property JSON object into a list of keyframes, then links neighbouring
 * frames. parseKeyframes reads only the "k" key: an array whose first element is a number is
 * parsed as one keyframe with the flag false, an array of other values gives one keyframe per
 * element with the flag true, and any other value gives a single keyframe with the flag false. A
 * string value is an expression, so it adds a warning to the composition and returns an empty
 * list. linkKeyframes then fills each frame's end frame, and any missing end value, from the next
 * frame.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class KeyframeParser2 {
    public static final JsonReader.a valueKey = ((JsonReader.a) null).a("k");

    public static ArrayList parseKeyframes(JsonReader jsonReader, LottieComposition lottieComposition, float f, ValueParser valueParser, boolean z) throws IOException {
        ArrayList arrayList = new ArrayList();
        // The string is only peeked, not consumed, so the reader is still positioned on it when
        // the empty list returns.
        if (jsonReader.p() == JsonReader.Token.STRING) {
            lottieComposition.a("Lottie doesn't support expressions.");
            return arrayList;
        }
        jsonReader.e();
        while (jsonReader.k()) {
            // Any key other than "k" is skipped together with its value.
            if (jsonReader.r(valueKey) != 0) {
                jsonReader.t();
            } else if (jsonReader.p() == JsonReader.Token.BEGIN_ARRAY) {
                jsonReader.a();
                // Peeking after the array opens tells [1, 2] (one keyframe built from the whole
                // number list) apart from [{...}, {...}] (one keyframe per object).
                if (jsonReader.p() == JsonReader.Token.NUMBER) {
                    arrayList.add(KeyframeParser.parseKeyframe(jsonReader, lottieComposition, f, valueParser, false, z));
                } else {
                    while (jsonReader.k()) {
                        arrayList.add(KeyframeParser.parseKeyframe(jsonReader, lottieComposition, f, valueParser, true, z));
                    }
                }
                jsonReader.f();
            } else {
                arrayList.add(KeyframeParser.parseKeyframe(jsonReader, lottieComposition, f, valueParser, false, z));
            }
        }
        jsonReader.h();
        linkKeyframes(arrayList);
        return arrayList;
    }

    /**
     * Each frame ends where the next one starts; for example, start frames 0, 10 and 20 give end
     * frames 10 and 20 to the first two. A missing end value is taken from the next frame's start
     * value, and for a PathKeyframe d() is called afterwards.
     */
    public static void linkKeyframes(ArrayList arrayList) {
        int i6 = 0;
        while (true) {
            int size = arrayList.size();
            if (i6 >= size - 1) {
                break;
            }
            Keyframe keyframe = (Keyframe) arrayList.get(i6);
            i6++;
            Keyframe keyframe2 = (Keyframe) arrayList.get(i6);
            keyframe.endFrame = keyframe2.startFrame;
            if (keyframe.endValue == null) {
                Object obj = keyframe2.startValue;
                if (obj != null) {
                    keyframe.endValue = obj;
                    if (keyframe instanceof PathKeyframe) {
                        ((PathKeyframe) keyframe).d();
                    }
                }
            }
        }
        Keyframe keyframe3 = (Keyframe) arrayList.get(arrayList.size() - 1);
        // The last frame is dropped only when there are several frames, so a single-frame list
        // keeps its frame even if it is incomplete.
        if ((keyframe3.startValue == null || keyframe3.endValue == null) && arrayList.size() > 1) {
            arrayList.remove(keyframe3);
        }
    }
}
