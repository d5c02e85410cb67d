package parallel;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop as the launcher data sees it: told the loaded apps of the list and of the dock, the
 * text colour, a changed app, and when to check the icon colours.
 */
public interface LauncherAppCallback {
    void updateUserAppList(@NonNull final List<LauncherAppBean> appInfoList);

    void checkIconColorStatus();

    void onTextColorChanged(int textColor);

    void updateDockerAppList(@NonNull ArrayList dockerApps);

    void onAppChanged(String packageName);
}
