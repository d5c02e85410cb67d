/*
 * Lottie key table: JsonReader.selectName returns each key's index, from 0 to 5.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class JsonNames {
    public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "c", "o", "fillEnabled", "r", "hd");
}
