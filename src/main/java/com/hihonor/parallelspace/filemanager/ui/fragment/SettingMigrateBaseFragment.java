/*
 * Base for the migrate fragments. It holds the ActivityCallBack that onAttach fills in when the
 * host is a MigrateFileActivity, and back handling uses it to cancel. It also binds toolbar blur
 * and sets the action bar title along with a matching content description.
 */
package com.hihonor.parallelspace.filemanager.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.ui.BaseFragment;
import parallel.HnPatternUtil;
import com.hihonor.parallelspace.filemanager.interfaces.ActivityCallBack;
import com.hihonor.parallelspace.filemanager.ui.MigrateFileActivity;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

public class SettingMigrateBaseFragment extends BaseFragment {
    public ActivityCallBack mActivityCallBack;

    private ActionBar mActionBar;

    public void initBlurView(View needBlurView) {
        // Needs mActivity to be set and to contain all three views. It hides the bottom action
        // layout, then binds toolbar, bottom layout, root and the given view for blur.
        HnBlurBasePattern rootLayout = mActivity.findViewById(R.id.activity_root_layout);

        HwToolbar toolbar = mActivity.findViewById(R.id.toolbar_file_manager);
        HwColumnLinearLayout bottomLayout = mActivity.findViewById(R.id.action_layout);
        bottomLayout.setVisibility(View.GONE);
        HnPatternUtil.bindToolbarAndColumnBlur(toolbar, bottomLayout, rootLayout, needBlurView);
    }


    /**
     * handle back key event
     *
     * @return true means be handle ,otherwise not be handle.
     */
    public boolean keyBackPressed() {
        // Returns true even when no callback is set, so back is always consumed.
        if (null != mActivityCallBack) {
            mActivityCallBack.onCancel();

        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is assigned only when mActivity is already non-null and the host is a
        // MigrateFileActivity; otherwise it keeps whatever setActivityCallBack last stored.
        if (mActivity != null && activity instanceof MigrateFileActivity) {
            setActivityCallBack((MigrateFileActivity) activity);
        }
    }

    public void setActivityCallBack(ActivityCallBack context) {
        mActivityCallBack = context;
    }

    public void setActionBarTitle(String title) {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        mActionBar = activity.getActionBar();
        // The title and the content description are both skipped when the activity has no action
        // bar.
        if (mActionBar != null) {
            mActionBar.setTitle(title);
            View decorView = getDecorView();
            if (decorView != null) {
                decorView.setContentDescription(title);
            }
        }
    }
}
