/*
 * Keeps a toolbar's background in step with top-blur state. When top blur is enabled, the
 * background becomes a fully transparent ColorDrawable(0); when it is disabled, the drawable given
 * at construction is restored. Bottom blur events are ignored.
 */
package parallel;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class ToolbarBlurCallback implements HnBlurCallBack {
    public final Drawable defaultBackground;
    public final HwToolbar toolbar;

    @Override // com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack
    public final void bottomBlurDisabled() {
    }

    @Override // com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack
    public final void bottomBlurEnabled() {
    }

    @Override // com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack
    public final void topBlurDisabled() {
        // Restores the same drawable instance each time, and a null drawable would leave the
        // toolbar with no background.
        this.toolbar.setBackground(this.defaultBackground);
    }

    @Override // com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack
    public final void topBlurEnabled() {
        // A new transparent drawable is created on every enable.
        this.toolbar.setBackground(new ColorDrawable(0));
    }

    public ToolbarBlurCallback(HwToolbar toolbar, Drawable drawable) {
        this.toolbar = toolbar;
        this.defaultBackground = drawable;
    }
}
