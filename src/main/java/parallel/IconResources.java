package parallel;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the icon of a launcher app off the main thread. The view shows the default icon until the
 * app's icon is loaded, and gets it only if it still shows the same item.
 */
public final class IconResources {
    private static final String TAG = "IconResources";

    private static final ExecutorService ICON_EXECUTOR = Executors.newSingleThreadExecutor();

    public final Drawable defaultIcon;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IconResources(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * The loaded icon is kept on the bean, so the next bind shows it at once.
     */
    public void loadIcon(HwImageView iconView, LauncherAppBean bean, int position) {
        iconView.setImageDrawable(defaultIcon);
        Object tag = iconView.getTag();
        ICON_EXECUTOR.execute(() -> {
            Drawable icon = bean.getIconFromFw();
            if (icon == null) {
                LogUtils.warn(TAG, "no icon for position " + position);
                return;
            }
            bean.icon = icon;
            mainHandler.post(() -> {
                if (Objects.equals(tag, iconView.getTag())) {
                    iconView.setImageDrawable(icon);
                }
            });
        });
    }
}
