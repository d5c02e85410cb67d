/*
 * Precompiled JsonReader option set holding the four font keys matched while reading JSON.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class FontNamesHolder {
    public static final JsonReader.Options FONT_KEYS = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");
}
