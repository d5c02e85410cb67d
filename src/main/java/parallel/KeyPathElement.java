/*
 * Joins ItemCallback and Content into one type, adding no members.
 */
package parallel;

public interface KeyPathElement extends ItemCallback, Content {
}
