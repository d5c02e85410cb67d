package parallel;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.ui.MigrateFileActivity;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

/**
 * Base of the migrate screens hosted by MigrateFileActivity: the callback to the activity, the
 * action bar title and the blurred toolbar over the screen's scroll view.
 */
public class BaseFragment extends ActivityFragment {
    public FileOperationListener activityCallBack;

    public BaseFragment(int i) {
        super(i);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment restored by the FragmentManager gets its callback back here.
        if (activity instanceof MigrateFileActivity) {
            setActivityCallBack((MigrateFileActivity) activity);
        }
    }

    public void setActivityCallBack(FileOperationListener callBack) {
        activityCallBack = callBack;
    }

    /**
     * The title is mirrored into the decor view's content description, but only when an action
     * bar exists.
     */
    public void setActionBarTitle(String title) {
        if (hostActivity == null) {
            return;
        }
        ActionBar actionBar = hostActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            if (hostActivity.getWindow() != null) {
                hostActivity.getWindow().getDecorView().setContentDescription(title);
            }
        }
    }

    /**
     * Hides the bottom action layout and binds the toolbar blur to the given scroll view. Expects
     * the activity layout to contain the root, toolbar and action layout views.
     */
    public void bindScrollView(View scrollView) {
        if (hostActivity == null) {
            return;
        }
        HnBlurBasePattern rootLayout = hostActivity.findViewById(R.id.activity_root_layout);
        HwToolbar toolbar = hostActivity.findViewById(R.id.toolbar_file_manager);
        HwColumnLinearLayout bottomLayout = hostActivity.findViewById(R.id.action_layout);
        bottomLayout.setVisibility(View.GONE);
        HnPatternUtil.bindToolbarAndColumnBlur(toolbar, bottomLayout, rootLayout, scrollView);
    }
}
