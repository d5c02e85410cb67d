package parallel;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives progress, preloaded apps, loaded launcher apps or an error message while launcher apps
 * load.
 */
public interface LauncherAppCallback {
    void onAppsLoaded(@NonNull final List<LauncherAppBean> appInfoList);
    void onStart2();
    void onProgress(int progress);
    void onPreloadedApps(@NonNull ArrayList arrayList);
    void onError(String errMsg);
}
