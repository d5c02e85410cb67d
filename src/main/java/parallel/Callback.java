/*
 * Declares one callback, onComplete, that takes no arguments and returns nothing.
 */
package parallel;

public interface Callback {
    void onComplete();
}
