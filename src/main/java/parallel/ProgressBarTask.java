/*
 * Deferred call on a ContentLoadingProgressBar chosen by the action code given at construction.
 * Action 0 calls d, 1 calls b, 2 calls a, and any other value calls c, each passing the stored
 * bar.
 */
package parallel;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarTask implements Runnable {

    public final ContentLoadingProgressBar progressBar;

    public final int action;

    public ProgressBarTask(ContentLoadingProgressBar contentLoadingProgressBar, int mAction) {
        this.action = mAction;
        this.progressBar = contentLoadingProgressBar;
    }

    @Override
    public final void run() {

        switch (this.action) {
            case 0:
                ContentLoadingProgressBar.d(this.progressBar);
                break;
            case 1:
                ContentLoadingProgressBar.b(this.progressBar);
                break;
            case 2:
                ContentLoadingProgressBar.a(this.progressBar);
                break;
            default:
                ContentLoadingProgressBar.c(this.progressBar);
                break;
        }
    }
}
