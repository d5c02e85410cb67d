/*
 * Names of the keys read from a shape group's JSON, matched by index 0 to 2 in the order nm, hd,
 * it.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class ShapeKeys2 {

    public static final JsonReader.Options shapeKeys = JsonReader.Options.of("nm", "hd", "it");
}
