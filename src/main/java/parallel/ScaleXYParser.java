package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class ScaleXYParser implements ValueParser {
    public static final ScaleXYParser INSTANCE = new ScaleXYParser();

    @Override
    public final Object parse(JsonReader reader, float f) throws IOException {
        // Whether the current token is BEGIN_ARRAY decides whether the enclosing array calls run
        // around the two numbers.
        boolean z = reader.p() == JsonReader.Token.BEGIN_ARRAY;
        if (z) {
            reader.a();
        }
        float m = (float) reader.m();
        float m2 = (float) reader.m();
        while (reader.k()) {
            reader.t();
        }
        if (z) {
            reader.f();
        }
        // Each number is treated as a percentage and multiplied by f. For example, 50 and 200 with
        // f = 1 give 0.5 and 2.0.
        return new ScaleXY((m / 100.0f) * f, (m2 / 100.0f) * f);
    }
}
