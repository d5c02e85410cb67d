/*
 * Holds four prebuilt JSON key names for name matching with Lottie's JsonReader.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class LottieJsonOptions {
    public static final JsonReader.Options JSON_KEYS = JsonReader.Options.of("nm", "ind", "ks", "hd");
}
