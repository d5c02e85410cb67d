/*
 * Converts the current JSON value into a PointF scaled by the given factor, choosing a path by the
 * token that reader.p() returns. Array and object tokens both go to JsonValueParsers.parsePoint, a
 * number token builds the point here, and any other token throws IllegalArgumentException naming
 * that token.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class PointParser implements ValueParser {
  public static final PointParser instance = new PointParser();

  @Override
  public Object parse(JsonReader reader, float scale) throws IOException {
    JsonReader.Token token = reader.p();
    if (token == JsonReader.Token.BEGIN_ARRAY) {
      return JsonValueParsers.parsePoint(reader, scale);
    } else if (token == JsonReader.Token.BEGIN_OBJECT) {
      return JsonValueParsers.parsePoint(reader, scale);
    } else if (token == JsonReader.Token.NUMBER) {
      // Both coordinates come from two successive reader.m() calls, each multiplied by scale: if
      // they yield 3 and 4 with scale 2, the point is (6, 8).
      PointF point =
          new PointF((float) reader.m() * scale, (float)
              reader.m() * scale);
      // Keeps calling reader.t() for as long as reader.k() returns true, then returns the point.
      while (reader.k()) {
        reader.t();
      }
      return point;
    } else {
      throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
  }
}
