/*
 * Parses one shape path from JSON into a ShapeData: it reads a closed flag and three point lists
 * (vertices, in-tangents, out-tangents) scaled by scale, then builds one cubic CurveSegment per
 * edge. Each control point is a vertex plus its relative tangent, so both tangent lists must be at
 * least as long as the vertex list, or get throws IndexOutOfBoundsException.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ShapeData解析器
 *
 */
public final class ShapeDataParser implements ValueParser {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();

    /**
     * JsonReader的Options对象
     */
    public static final JsonReader.Options names = JsonReader.Options.of("c", "v", "i", "o");

    @Override
    public final Object parse(JsonReader reader, float scale) throws IOException {
        // An optional enclosing array is opened here and closed after the object only if the next
        // token is its END_ARRAY.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            // Sometimes the points data is wrapped in an array
            reader.beginArray();
        }
        boolean closed = false;
        reader.beginObject();
        List<PointF> pointsArray = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        while (reader.hasNext()) {
            // selectName returns the index of the matching key in names, or -1 for an unknown key,
            // which is then skipped together with its value.
            switch (reader.selectName(names)) {
                case 0:
                    closed = reader.nextBoolean();
                    break;
                case 1:
                    pointsArray = JsonValueParsers.parsePointList(reader, scale);
                    break;
                case 2:
                    inTangents = JsonValueParsers.parsePointList(reader, scale);
                    break;
                case 3:
                    outTangents = JsonValueParsers.parsePointList(reader, scale);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        if (reader.peek() == JsonReader.Token.END_ARRAY) {
            reader.endArray();
        }

        // All three lists must be present even for an empty shape; an empty vertex list then
        // yields an open shape at the origin with no curves, whatever the closed flag said.
        if (pointsArray == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        if (pointsArray.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.<CurveSegment>emptyList());
        }
        int points = pointsArray.size();
        PointF initialPoint = pointsArray.get(0);
        List<CurveSegment> curves = new ArrayList<>(points);
        // Edge i runs from vertex i-1 to vertex i; e.g. previous vertex (0,0) with out-tangent
        // (10,0) and vertex (20,0) with in-tangent (-5,0) give control points (10,0) and (15,0).
        for (int i = 1; i < points; i++) {
            PointF vertex = pointsArray.get(i);
            PointF previousVertex = pointsArray.get(i - 1);


            PointF cp1 = MathUtils.addPoints(previousVertex, outTangents.get(i - 1));
            PointF cp2 = MathUtils.addPoints(vertex, inTangents.get(i));
            curves.add(new CurveSegment(cp1, cp2, vertex));
        }
        // A closed shape gets a final segment from the last vertex back to the first, so n
        // vertices give n curves instead of n-1.
        if (closed) {
            PointF vertex = pointsArray.get(0);
            PointF previousVertex = pointsArray.get(points - 1);
            PointF cp1 = MathUtils.addPoints(previousVertex, outTangents.get(points - 1));
            PointF cp2 = MathUtils.addPoints(vertex, inTangents.get(0));
            curves.add(new CurveSegment(cp1, cp2, vertex));
        }
        return new ShapeData(initialPoint, closed, curves);
    }
}
