/*
 * Loads an app icon, caches it as a bitmap drawable and posts the result to a handler for the
 * target image view. The bean constructor sets sourceType to 1 and the item constructor leaves it
 * 0, which picks the branch run takes. The view is held weakly, so if it is gone when run starts
 * nothing is loaded or posted. Both branches store the icon on their source object, put a bitmap
 * into BitmapCache under source path plus label, then send message 5 with the token and the
 * drawable, which is null when no bitmap was made.
 */
package parallel;

import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import com.hihonor.parallelspace.filemanager.ui.imageloader.RecyclingBitmapDrawable;
import com.hihonor.parallelspace.filemanager.ui.logic.FileIconHandler;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

/**
 * 异步加载icon
 *
 */
public final class IconLoadTask implements Runnable {
    /**
     * Set only by the bean constructor; null when the item constructor was used.
     */
    public LauncherAppBean appBean;

    /**
     * Set only by the item constructor; run reads it only when sourceType is not 1.
     */
    public LauncherAppItem iconItem;

    /**
     * 1 selects the bean branch in run, any other value the item branch.
     */
    public int sourceType = 0;

    /**
     * Weak, so a pending task does not keep a destroyed view reachable; it is also handed to
     * FileIconHandler.
     */
    public final WeakReference<HwImageView> imageViewRef;

    /**
     * Given both to the FileIconHandler constructor and to the message's arg1.
     */
    public final int token;

    public IconLoadTask(LauncherAppBean appBean, int token, LauncherAppIcon imageView) {
        this.appBean = appBean;
        this.token = token;
        this.imageViewRef = new WeakReference<>(imageView);
        // Overrides the field initializer of 0.
        sourceType = 1;
    }

    public IconLoadTask(int token, LauncherAppItem iconItem, HwImageView imageView) {
        this.iconItem = iconItem;
        this.token = token;
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    public void run() {
        // 控件已经被销毁
        HwImageView imageView = null;
        if (imageViewRef != null) {
            imageView = imageViewRef.get();
        }
        if (imageView == null) {
            return;
        }
        RecyclingBitmapDrawable drawable = null;
        // Bean branch: the icon source is tried in order activityInfo, resolveInfo, then the Tips
        // component; a bean with none of these ends with a null icon and no cache entry.
        if (sourceType == 1) {
            LauncherAppBean appItem = appBean;
            LogUtils.info("getIconFromFw", "Get icon : " + appItem.getLabel());
            Drawable icon = null;
            LauncherActivityInfo activityInfo = appItem.activityInfo;
            if (activityInfo != null) {
                // 获取安装应用图标
                icon = activityInfo.getIcon(DecimalConstants.count);
            } else if (appItem.resolveInfo != null) {
                // 获取系统应用图标
                icon = appItem.resolveInfo.activityInfo.loadIcon(GlobalContext.getThemedAppContext().getPackageManager());
            } else if (appItem.componentName != null
                    && "com.hihonor.parallelspace.tips.TipsActivity".equals(appItem.componentName.getClassName())) {
                // Tips 的图标从主题资源获取，取不到时使用内置图标
                icon = ResourcesEx.getThemeDrawableByName(GlobalContext.getThemedAppContext().getResources(), "com.hihonor.tips");
                if (icon == null) {
                    icon = ContextCompat.getDrawable(GlobalContext.getThemedAppContext(), R.drawable.icon_tips);
                }
            }

            int intrinsicWidth = 0;
            int intrinsicHeight = 0;
            if (icon != null) {
                intrinsicWidth = icon.getIntrinsicWidth();
                intrinsicHeight = icon.getIntrinsicHeight();
            }
            // Drawables without a positive intrinsic size, which report -1 for width or height,
            // are not rasterized, so nothing is cached and a null drawable is posted.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {

                Bitmap bitmap = GraphicUtil.drawableToBitmap(icon, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
                // A null or recycled bitmap is skipped, leaving drawable null for the message.
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawable = new RecyclingBitmapDrawable(bitmap);
                    // The cache key is the bean's source directory followed by its label, as for
                    // the list items below.
                    String key = appBean.getFilePath() + appBean.getLabel();
                    BitmapCache.getInstance().putDrawable(drawable, key);
                }
            }
            // The raw icon is kept on the bean even when it could not be turned into a bitmap.
            if (icon != null) {
                appBean.icon = icon;
            }
        } else {
            // This branch dereferences mActivityInfo without a check, so the item must carry one.
            Drawable icon = iconItem.mActivityInfo.getIcon(DecimalConstants.count);
            // Unlike the bean branch, the item's icon is overwritten even when the new value is
            // null.
            iconItem.icon = icon;
            int intrinsicWidth = 0;
            int intrinsicHeight = 0;
            if (icon != null) {
                intrinsicWidth = icon.getIntrinsicWidth();
                intrinsicHeight = icon.getIntrinsicHeight();
            }
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {

                Bitmap bitmap = GraphicUtil.drawableToBitmap(icon, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawable = new RecyclingBitmapDrawable(bitmap);
                    // Same key format as the bean branch, with no separator: "dir" plus "Mail"
                    // gives "dirMail".
                    String key = iconItem.getSourceDir() + iconItem.getLabel();
                    BitmapCache.getInstance().putDrawable(drawable, key);
                }
            }
        }
        // A new handler and message are made on every run, and the message is sent even when
        // drawable is null, so the receiver also gets a result for a failed load.
        Handler handler = new FileIconHandler(imageViewRef, token);
        Message message = handler.obtainMessage();
        message.what = 5;
        message.arg1 = token;
        message.obj = drawable;
        handler.sendMessage(message);
    }
}
