/*
 * Parses one JSON object into a new DocumentData. Each key is looked up in FIELD_NAMES, and the
 * returned index picks which local variable to fill. Keys not in that list go to the default
 * branch. The locals start at defaults: null strings and points, zero numbers and color ints,
 * CENTER, and true for "of". A key that is absent therefore leaves its default in the result. The
 * scale argument f multiplies only the "ps" and "sz" points.
 */
package parallel;

import android.graphics.PointF;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class DocumentDataParser implements ValueParser {
    /**
     * Shared instance. parse keeps all of its state in local variables, so this one object can
     * serve every call.
     */
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();
    /**
     * The order matters. selectName returns the position of the matching name, and switch cases 0
     * to 12 follow this order, so inserting a name shifts every later case.
     */
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of", "ps", "sz");

    @Override
    public final Object parse(JsonReader reader, float f) throws IOException {
        DocumentData.Justification justification = DocumentData.Justification.CENTER;
        reader.e();
        String str = null;
        PointF pointF = null;
        PointF pointF2 = null;
        String str2 = null;
        float f2 = 0.0f;
        float f3 = 0.0f;
        float f4 = 0.0f;
        float f5 = 0.0f;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        boolean z = true;
        while (reader.k()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    str = reader.o();
                    break;
                case 1:
                    str2 = reader.o();
                    break;
                case 2:
                    f2 = (float) reader.m();
                    break;
                case 3:
                    int n = reader.n();
                    DocumentData.Justification justification2 = DocumentData.Justification.CENTER;
                    // An index that is negative or above CENTER's ordinal falls back to CENTER.
                    // Only constants declared up to and including CENTER can be chosen by number.
                    if (n <= justification2.ordinal() && n >= 0) {
                        justification2 = DocumentData.Justification.values()[n];
                    }
                    justification = justification2;
                    break;
                case 4:
                    i = reader.n();
                    break;
                case 5:
                    f3 = (float) reader.m();
                    break;
                case 6:
                    f4 = (float) reader.m();
                    break;
                case 7:
                    i2 = JsonValueParsers.parseColor(reader);
                    break;
                case 8:
                    i3 = JsonValueParsers.parseColor(reader);
                    break;
                case 9:
                    f5 = (float) reader.m();
                    break;
                case 10:
                    z = reader.l();
                    break;
                case 11:
                    reader.a();
                    // Both coordinates are multiplied by f. The first number read becomes x
                    // because Java evaluates arguments left to right. For example, with f = 2 the
                    // numbers 10 and 20 give PointF(20, 40).
                    pointF = new PointF(((float) reader.m()) * f, ((float) reader.m()) * f);
                    reader.f();
                    break;
                case 12:
                    reader.a();
                    pointF2 = new PointF(((float) reader.m()) * f, ((float) reader.m()) * f);
                    reader.f();
                    break;
                default:
                    reader.s();
                    reader.t();
                    break;
            }
        }
        reader.h();
        // Fields a through m take the values of the keys in FIELD_NAMES order: "t" goes into a,
        // "f" into b, and so on through "sz" into m.
        DocumentData documentData = new DocumentData(0);
        documentData.a = str;
        documentData.b = str2;
        documentData.c = f2;
        documentData.d = justification;
        documentData.e = i;
        documentData.f = f3;
        documentData.g = f4;
        documentData.h = i2;
        documentData.i = i3;
        documentData.j = f5;
        documentData.k = z;
        documentData.l = pointF;
        documentData.m = pointF2;
        return documentData;
    }
}
