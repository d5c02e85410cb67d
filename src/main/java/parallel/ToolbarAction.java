/*
 * Runnable that acts on a Toolbar by id when run: 0 invalidates its menu, and any other id
 * collapses its expanded action view.
 */
package parallel;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarAction implements Runnable {
    public final Toolbar toolbar;

    public ToolbarAction(Toolbar toolbar, int id) {
        this.id = id;
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        // Only 0 is special; every other id, including negatives, collapses the action view.
        switch (id) {
            case 0:
                toolbar.invalidateMenu();
                break;

            default:
                toolbar.collapseActionView();
                break;
        }
    }

    public final int id;
}
