/*
 * Content observer that, on every notification, writes a string captured at construction into the
 * activity's mPrivacyHwTextic view. Its Handler uses the main looper, so onChange runs on the UI
 * thread, where updating the view is allowed.
 */
package parallel;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;

public final class SettingsContentObserver extends ContentObserver {
    public final ParallelSpaceSettingsActivity activity;
    public final String displayText;

    public SettingsContentObserver(ParallelSpaceSettingsActivity activity, String str) {
        super(new Handler(Looper.getMainLooper()));
        displayText = str;
        this.activity = activity;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean isSelfChange) {
        super.onChange(isSelfChange);
        ((TextView) activity.mPrivacyHwTextic).setText(displayText);
    }
}
