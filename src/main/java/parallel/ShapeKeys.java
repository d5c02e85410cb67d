/*
 * Shape field names for the Lottie JSON reader, matched by their index order.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class ShapeKeys {
    public static final JsonReader.Options KEYS = JsonReader.Options.of("nm", "p", "s", "hd", "d");
}
