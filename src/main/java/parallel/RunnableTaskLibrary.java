package parallel;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

/**
 * Kinds 0, 2 and the default of RunnableTask moved unchanged out of it: lambdas of the androidx
 * ResourcesCompat.FontCallback, the UI kit's HnPatternHelper and HwSwitch, which call obfuscated
 * library members and read RunnableTask's target and value. Nothing in the app posts these kinds;
 * this file stays out of the build.
 */
public final class RunnableTaskLibrary {

    public final void run() {
        switch (this.kind) {
            case 0:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.target, this.value);
                return;
            case 2:
                HnPatternHelper.h(this.value, (View) this.target);
                return;
            // Any kind other than 0, 1 or 2 lands here.
            default:
                HwSwitch.a((HwSwitch) this.target, this.value);
        }
    }
}
