/*
 * Rectangle given by two corner points, where the start corner can move after construction and the
 * end corner cannot.
 */
package parallel;

public class Bounds {
    
    public int startX, startY;
    public final int endX, endY;

    public Bounds(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
