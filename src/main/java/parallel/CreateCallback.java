package parallel;

/**
 * Told the result of creating the space user.
 */
public interface CreateCallback {
    void onCreateSucceeded();

    void onCreateFailed(int error);
}
