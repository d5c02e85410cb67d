/*
 * Precomputed name options that let Lottie's JSON reader match the keys nm, c, o, tr and hd by
 * index.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class JsonFieldNames {
    public static final JsonReader.a JSON_NAMES = JsonReader.a.a("nm", "c", "o", "tr", "hd");
}
