package parallel;

/**
 * The type Base widget.
 *
 */
public abstract class BaseWidget {
    /**
     * Instantiates a new Base widget.
     */
    public BaseWidget() {
    }

    /**
     * Instantiates a new Base widget.
     *
     * @param i unused
     */
    public BaseWidget(int i) {
    }
}
