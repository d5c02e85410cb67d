package parallel;

import android.view.View;

import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.drag.DragLayer;

/**
 * Taps on the delete menu: kind 0, the blurred background, closes the menu; kind 1, the remove
 * entry, closes it and asks for authentication before the app is uninstalled from the space.
 */
public final class DragLayerClickListener implements View.OnClickListener {
    public final DragLayer layer;

    public final int kind;

    public DragLayerClickListener(DragLayer layer, int kind) {
        this.layer = layer;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        layer.removeDeleteMenu();
        if (kind == 0) {
            return;
        }
        LauncherFragment fragment = layer.launcher.launcherFragment;
        LauncherAppBean bean = fragment.pendingBean;
        if (bean == null || bean.label == null) {
            return;
        }
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "start preDeletePackage");
        AuthParameters parameters = AuthUtil.createParameters(layer.launcher,
                AuthParameters.AuthActionType.TYPE_UNINSTALL, bean.label.toString());
        AuthUtil.startFusionAuth(layer.launcher, new AppDeleteAuthListener(fragment), parameters);
    }
}
