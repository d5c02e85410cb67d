/*
 * Shared values held as interface fields, which Java makes implicitly public, static and final, so
 * each is created once when the interface is first initialized. They include boxed Integer and
 * Float numbers, PointF and ScaleXY instances, a ColorFilter, an empty Integer array, the default
 * Typeface, a 1x1 bitmap and a text key. Only the references are final. The PointF and ScaleXY
 * objects are mutable, so a write into one is seen by every user of that field.
 */
package parallel;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.airbnb.lottie.value.ScaleXY;

public interface DisplayConstants {
    /**
     * 赋值用的常量
     */
    Integer INT_ONE = Integer.valueOf(1);
    Integer INT_TWO = Integer.valueOf(2);
    Integer INT_THREE = Integer.valueOf(3);
    Integer INT_FOUR = Integer.valueOf(4);
    Integer INT_FIVE = Integer.valueOf(5);

    PointF POINT_F_ONE = new PointF();
    PointF POINT_F_TWO = new PointF();

    Float FLOAT_15 = Float.valueOf(15.0f);
    Float FLOAT_16 = Float.valueOf(16.0f);
    Float FLOAT_17 = Float.valueOf(17.0f);
    PointF POINT_F_THREE = new PointF();
    PointF POINT_F_FOUR = new PointF();
    Float FLOAT_ZERO = Float.valueOf(0.0f);
    PointF POINT_F_FIVE = new PointF();
    ScaleXY SHAPE_HOLDER = new ScaleXY();
    Float FLOAT_ONE = Float.valueOf(1.0f);
    /**
     * Both alias fields hold the very same Float object as FLOAT_ZERO, so even reference
     * comparisons between them are true.
     */
    Float FLOAT_ZERO_ALIAS = FLOAT_ZERO;
    Float FLOAT_ZERO_ALIAS_TWO = FLOAT_ZERO_ALIAS;
    Float FLOAT_TWO = Float.valueOf(2.0f);
    Float FLOAT_THREE = Float.valueOf(3.0f);
    Float FLOAT_FOUR = Float.valueOf(4.0f);
    Float FLOAT_FIVE = Float.valueOf(5.0f);
    Float FLOAT_SIX = Float.valueOf(6.0f);
    Float FLOAT_SEVEN = Float.valueOf(7.0f);
    Float FLOAT_EIGHT = Float.valueOf(8.0f);
    Float FLOAT_NINE = Float.valueOf(9.0f);
    Float FLOAT_TEN = Float.valueOf(10.0f);
    Float FLOAT_ELEVEN = Float.valueOf(11.0f);
    Float FLOAT_TWELVE = Float.valueOf(12.0f);
    Float FLOAT_TWELVE_POINT_ONE = Float.valueOf(12.1f);
    Float FLOAT_THIRTEEN = Float.valueOf(13.0f);
    Float FLOAT_FOURTEEN = Float.valueOf(14.0f);
    /**
     * As with the zero aliases, these point at the same Float objects as FLOAT_15, FLOAT_16 and
     * FLOAT_17.
     */
    Float FLOAT_15_ALIAS = FLOAT_15;
    Float FLOAT_16_ALIAS = FLOAT_16;
    Float FLOAT_17_ALIAS = FLOAT_17;
    Float FLOAT_18 = Float.valueOf(18.0f);
    ColorFilter COLOR_FILTER = new ColorFilter();
    Integer[] INTEGER_ARRAY = new Integer[0];
    Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    /**
     * A real 1x1 bitmap of one alpha byte per pixel is allocated as soon as the interface is
     * initialized.
     */
    Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    /**
     * Set by a method call, so this is not a compile-time constant and is not inlined into classes
     * that read it.
     */
    String DYNAMIC_TEXT_KEY = createDynamicTextKey();

    static String createDynamicTextKey() {
        return "dynamic_text";
    }
}
