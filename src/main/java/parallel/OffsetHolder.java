/*
 * Mutable float offset that starts at zero.
 */
package parallel;

/**
 * 相对偏差类
 */
public final class OffsetHolder {
    public float offset;
    /**
     * Constructor
     */
    public OffsetHolder() {
        offset = 0.0f;
    }
}
