/*
 * Subclass of BaseHolder whose no-argument constructor always hands 0 to the base constructor.
 */
package parallel;

public final class DefaultStateHolder extends BaseHolder {
public DefaultStateHolder() {
super(0);
}
}
