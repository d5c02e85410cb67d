/*
 * Routes a dialog button click to an activity handler chosen by the kind given at construction: 0
 * exits the launcher guide page, 1 calls the base activity's dialog handler, and any other value
 * calls the traceless settings handler. The activity must be the subclass its kind implies, or the
 * cast in onClick throws ClassCastException.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

/**
 * 主要用于Activity 的弹窗点击事件监听
 *
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {

    /**
     * 类型 0表示引导页退出 1表示基类弹窗 其他表示无痕设置弹窗
     */
    public final int kind;

    /**
     * Activity
     */
    public final RingBaseActivity activity;

    public ActivityClickListener(RingBaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is not read, so every button of the dialog takes the same branch.
        switch (kind) {
            case 0: {
                ParallelLauncherGuideActivity guideActivity = (ParallelLauncherGuideActivity) activity;
                LogUtils.info("ParallelLauncherGuideActivity-1", "actionExitActivity");
                guideActivity.actionExitActivity();
                break;
            }
            case 1:
                activity.handleDialogClick();
                break;
            default:
                ((TracelessSettingActivity) activity).handleTracelessDialogClick();
                break;
        }
    }
}
