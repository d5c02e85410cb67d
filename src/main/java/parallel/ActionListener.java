/*
 * Callback that hands a single string result back to whoever started an action.
 */
package parallel;

public interface ActionListener {

	void onResult(String result);
}
