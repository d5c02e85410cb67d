/*
 * Callback that maps an int and a Float to a Float.
 */
package parallel;

public interface FloatAdjuster<T> {
    Float adjust(int i, Float f);
}
