/*
 * Stateless singleton ValueParser that delegates to JsonValueParsers.parsePoint, passing the scale
 * denominator through unchanged.
 */
package parallel;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class ValueParserImpl implements ValueParser {

	public static final ValueParserImpl INSTANCE;

	@Override
	public final Object parse(JsonReader jsonReader, float scaleDenominator) throws IOException {
		return JsonValueParsers.parsePoint(jsonReader, scaleDenominator);
	}

	static {
		ValueParserImpl valueParserImpl;
		valueParserImpl = new ValueParserImpl();
		INSTANCE = valueParserImpl;
	}
}
