/*
 * Six field names matched by selectName; each name's position is its returned index.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * 解析时使用的字段名
 */
public final class MigrateKeys {
    public static final JsonReader.Options NAMES
        = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");
}
