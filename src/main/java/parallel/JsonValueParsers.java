/*
 * Reads numbers, colours and points from Lottie animation JSON, branching on the current token
 * type. A float may be a bare number or the first element of an array; a point may be a bare pair
 * of numbers, an object with x and y keys, or an array, and every coordinate is multiplied by the
 * scale factor.
 */
package parallel;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class JsonValueParsers {
    public static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    public static float parseFloat(JsonReader jsonReader) throws IOException {
        JsonReader.Token token = jsonReader.p();
        if (token == JsonReader.Token.NUMBER) {
            return (float) jsonReader.m();
        }
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            jsonReader.a();
            float value = (float) jsonReader.m();
            while (jsonReader.k()) {
                jsonReader.t();
            }
            jsonReader.f();
            return value;
        }
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }

    @ColorInt
    public static int parseColor(JsonReader jsonReader) throws IOException {
        jsonReader.a();
        // Each component is a fraction scaled to 0..255 and truncated, so 0.5 becomes 127; alpha
        // is always 255 and elements after the third are skipped.
        int red = (int) (jsonReader.m() * 255.0d);
        int green = (int) (jsonReader.m() * 255.0d);
        int blue = (int) (jsonReader.m() * 255.0d);
        while (jsonReader.k()) {
            jsonReader.t();
        }
        jsonReader.f();
        return Color.argb(255, red, green, blue);
    }

    public static PointF parsePoint(JsonReader jsonReader, float scale) throws IOException {
        JsonReader.Token token = jsonReader.p();
        // parsePointList reaches this branch after its own a() on the inner array; no f() is
        // called here, so the caller's f() pairs with that a().
        if (token == JsonReader.Token.NUMBER) {
            float x = (float) jsonReader.m();
            float y = (float) jsonReader.m();
            while (jsonReader.k()) {
                jsonReader.t();
            }
            return new PointF(x * scale, y * scale);
        }
        if (token == JsonReader.Token.BEGIN_OBJECT) {
            jsonReader.e();
            // A key missing from the object leaves its coordinate at 0, and values go through
            // parseFloat, so {"x": 1, "y": [3]} gives (1, 3) before scaling.
            float x = 0.0f;
            float y = 0.0f;
            while (jsonReader.k()) {
                int nameIndex = jsonReader.r(POINT_NAMES);
                if (nameIndex == 0) {
                    x = parseFloat(jsonReader);
                } else if (nameIndex != 1) {
                    jsonReader.s();
                    jsonReader.t();
                } else {
                    y = parseFloat(jsonReader);
                }
            }
            jsonReader.h();
            return new PointF(x * scale, y * scale);
        }
        if (token != JsonReader.Token.BEGIN_ARRAY) {
            throw new IllegalArgumentException("Unknown point starts with " + token);
        }
        jsonReader.a();
        float x = (float) jsonReader.m();
        float y = (float) jsonReader.m();
        while (jsonReader.p() != JsonReader.Token.END_ARRAY) {
            jsonReader.t();
        }
        jsonReader.f();
        return new PointF(x * scale, y * scale);
    }

    /**
     * Expects an array of arrays: [[1, 2], [3, 4]] with scale 2 gives (2, 4) and (6, 8). The loop
     * stops at the first element that is not an array, and [] gives an empty list.
     */
    public static ArrayList parsePointList(JsonReader jsonReader, float scale) throws IOException {
        ArrayList arrayList = new ArrayList<>();
        jsonReader.a();
        while (jsonReader.p() == JsonReader.Token.BEGIN_ARRAY) {
            jsonReader.a();
            arrayList.add(parsePoint(jsonReader, scale));
            jsonReader.f();
        }
        jsonReader.f();
        return arrayList;
    }
}
