/*
 * Static helpers that build strings with StringBuilder and apply linear formulas to floats; none
 * of them keeps state between calls.
 */
package parallel;

import androidx.fragment.app.Fragment;

public final class CommonUtils {

    public static String concatStrings(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Subtracts the base, scales, then offsets: mapRange(5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    public static float mapRange(float value, float base, float scale, float shift) {
        return (value - base) * scale + shift;
    }

    /**
     * Adds instead of subtracting before scaling: mapRangeSum(5, 2, 3, 1) gives (5 + 2) * 3 + 1 =
     * 22.
     */
    public static float mapRangeSum(float value, float oldRange, float newRange, float offset) {
        return (value + oldRange) * newRange + offset;
    }

    /**
     * The fragment is appended through its toString. A null fragment or suffix appears as the text
     * null, while a null prefix throws in the StringBuilder constructor.
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static void logIndexed(String message, int value, String tag) {
        LogUtils.info(tag, new StringBuilder(message).append(value).toString());
    }

    /**
     * Writes into the caller's builder, so the builder still holds both strings after the call.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String joinStrings(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static String concatThree(String prefix, String base, String suffix) {
        return new StringBuilder(prefix).append(base).append(suffix).toString();
    }

    public static StringBuilder buildWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * Returns the builder so callers can keep appending; for example, ("(", 3, ", ", 4, ")")
     * builds "(3, 4)".
     */
    public static StringBuilder buildWithTwoInts(String prefix, int firstValue, String connection, int secondValue, String suffix) {
        return new StringBuilder(prefix).append(firstValue).append(connection).append(secondValue).append(suffix);
    }
}
