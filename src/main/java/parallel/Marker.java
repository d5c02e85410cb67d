/*
 * Declares no members; implementing it only marks a type.
 */
package parallel;

public interface Marker {
}
