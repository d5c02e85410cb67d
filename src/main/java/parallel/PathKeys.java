package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * 解析所用的json键名
 *
 */
public final class PathKeys {

    /**
     * JsonReader类的Options对象
     */
    public static final JsonReader.Options names = JsonReader.Options.of("nm", "p", "s", "r", "hd");
}
