/*
 * Final class with only an empty public constructor and no state.
 */
package parallel;

public final class EmptyMarker2 {
    public EmptyMarker2() {
    }
}
