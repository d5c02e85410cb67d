/*
 * Shared JsonReader name options, built once, for the effects key and for the type and version
 * keys.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class LottieJsonKeys {

    public static final JsonReader.Options effectKey = JsonReader.Options.of("ef");

    public static final JsonReader.Options typeAndVersionKeys = JsonReader.Options.of("ty", "v");
}
