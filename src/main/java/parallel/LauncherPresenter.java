/*
 * Supplies ParallelSpaceLauncherActivity layout values to the base presenter: a capped text size,
 * a grid column count and a request code.
 */
package parallel;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

public final class LauncherPresenter extends LauncherPresenterBase {
    public LauncherPresenter(@NonNull ParallelSpaceLauncherActivity activity) {
        super(activity);
    }

    @Override
    public final float getTextSize() {
        // Caps the body text dimension at 30.0, however large the resource resolves.
        return Math.min(ResourceUtils.getDimension(activity, R.dimen.magic_text_size_body3), 30.0f);
    }

    @Override
    public final int getSpanCount() {
        // Uses five columns while dragState is 1 and six otherwise.
        return this.activity.dragState == 1 ? 5 : 6;
    }

    @Override
    public final int getRequestCode() {
        return 82;
    }
}
