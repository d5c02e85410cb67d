/*
 * A single-method check that tests an int and returns true or false.
 */
package parallel;

public interface IntChecker {
    boolean check(int aInt);
}
