package parallel;

/**
 * Empty Stub class.
 */
public final class PlaceholderStub {

}
