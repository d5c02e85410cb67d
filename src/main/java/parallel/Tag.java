/*
 * Empty marker interface with no methods, usable only as a type tag.
 */
package parallel;

public interface Tag {

}
