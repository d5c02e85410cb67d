/*
 * Reads one value of type V from a Lottie JSON reader, given the scale factor the caller supplies.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public interface ValueParser<V> {
   V parse(JsonReader reader, float scale) throws IOException;
}
