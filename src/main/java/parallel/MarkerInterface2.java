package parallel;

/**
 * Empty interface with no methods; implementing it only marks a type.
 */
public interface MarkerInterface2 {
}
