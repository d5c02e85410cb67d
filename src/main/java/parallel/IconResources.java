package parallel;

import android.graphics.drawable.Drawable;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;

/**
 * Loads the icon of a launcher app off the main thread. The view shows the default icon until the
 * app's icon is loaded, and gets it only if it still shows the same item.
 */
public final class IconResources {
    public final Drawable defaultIcon;

    public IconResources(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * The loaded icon is kept on the bean, so the next bind shows it at once. The view's tag is
     * the position or the bean at that position.
     */
    public void loadIcon(LauncherAppIcon iconView, LauncherAppBean bean, int position) {
        iconView.setImageDrawable(defaultIcon);
        FileThreadPools.executeThumbnail(new IconLoadTask(bean, position, iconView));
    }
}
