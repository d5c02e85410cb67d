/*
 * Holds the host activity only while attached: onAttach stores it and onDetach clears it, so
 * hostActivity is null before attach and after detach.
 */
package parallel;

import android.app.Activity;
import android.app.Fragment;

/**
 * 在attach期间持有宿主Activity的Fragment
 *
 */
public class ActivityFragment extends Fragment {
    public Activity hostActivity;

    public ActivityFragment() {}

    /**
     * The int argument is ignored.
     */
    public ActivityFragment(int i) {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }
}
