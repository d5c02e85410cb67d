/*
 * Runnable that refreshes the owner DataManager's items between two indices, then its views, and
 * finally asks its hot seat layout for a new layout pass.
 */
package parallel;

public final class LayoutUpdateTask implements Runnable {
    public final DataManager owner;

    public final int fromIndex;

    public final int toIndex;

    public LayoutUpdateTask(DataManager dataManager, int fromIndex, int toIndex) {
        this.owner = dataManager;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DataManager dataManager = this.owner;
        int from = this.fromIndex;
        int to = this.toIndex;
        // The indices may come in either order. For example, (7, 3) calls refreshRange(3, 7).
        dataManager.refreshRange(Math.min(from, to), Math.max(from, to));
        dataManager.refreshViews();
        // Comes last so the layout pass sees the refreshed data.
        dataManager.hotSeatLayout.requestLayout();
    }
}
