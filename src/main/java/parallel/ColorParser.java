/*
 * Reads a color as three or four numbers, optionally wrapped in a JSON array, and packs them into
 * an Android ARGB int; alpha defaults to 1 when the fourth number is missing.
 */
package parallel;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class ColorParser implements ValueParser {
    public static final ColorParser INSTANCE = new ColorParser();

    @Override
    public final Object parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.p() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.a();
        }
        double r = reader.m();
        double g = reader.m();
        double b = reader.m();
        double a = 1D;
        if (reader.p() == JsonReader.Token.NUMBER) {
            a = reader.m();
        }

        if (isArray) {
            reader.f();
        }

        // When all three components are at most 1 they are treated as fractions and stretched to
        // 0..255, e.g. (1, 0.5, 0) becomes (255, 127.5, 0) and is cast to (255, 127, 0); alpha is
        // stretched only if it is also at most 1.
        if (r <= 1 && g <= 1 && b <= 1) {
            r *= 255;
            g *= 255;
            b *= 255;
            if (a <= 1) {
                a *= 255;
            }
        }

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
