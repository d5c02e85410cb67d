/*
 * Immutable value holding a width, a height and a label; note that the constructor takes width
 * before height.
 */
package parallel;

public final class ItemDimensions {
    public final String label;

    public final float height;

    public final float width;

    public ItemDimensions(float width, float height, String label) {
        this.label = label;
        this.height = height;
        this.width = width;
    }
}
