package parallel;

/**
 * Result callback interface.
 */
public interface ResultCallback<T> {
    /**
     * Receives the produced value of type T.
     */
    void onResult(T result);
}
