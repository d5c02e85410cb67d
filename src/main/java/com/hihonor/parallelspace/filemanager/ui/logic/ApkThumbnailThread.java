/*
 * Builds an app icon drawable for either an AppItem or a LauncherAppBean; the constructor that was
 * used sets type and decides which. A usable icon is rendered to a bitmap, wrapped, added to the
 * shared cache under a path-plus-name key, and posted with the view's position to a
 * FileIconHandler. Only a non-null icon with positive intrinsic size that converts to a live
 * bitmap is cached; in other cases null is posted. The target view is held weakly, and run does
 * nothing once it has been collected.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.hihonor.parallelspace.common.util.CommonSharedUtil;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import com.hihonor.parallelspace.filemanager.bean.AppItem;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.filemanager.ui.imageloader.RecyclingBitmapDrawable;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

/**
 * Apk 缩略图加载器
 *
 */
public class ApkThumbnailThread implements Runnable {
    /**
     * what value placed on every icon message this task sends.
     */
    private static final int MSG_SHOW_APK = 5;

    private final int mPosition;

    /**
     * 文件图标
     */
    private final WeakReference<HwImageView> mWeakRefFileIcon;

    /**
     * 0=AppItem，1=LauncherAppBean
     */
    private int type = 0;

    /**
     * ApkThumbnailThread 常量，1=Launcher
     */
    private static final int TYPE_LAUNCHER = 1;

    /**
     * apk 缓存 内部 带有apk icon信息
     */
    private AppItem mApkCache;

    /**
     * Set only by the LauncherAppBean constructor. mApkCache is set only by the AppItem
     * constructor, and type tells run which of the two is present.
     */
    private LauncherAppBean mLauncherCache;

    /**
     * ApkThumbnailThread
     *
     * @param apkCache apk 缓存
     * @param position 位置
     * @param appIcon 文件图标
     */
    public ApkThumbnailThread(AppItem apkCache, int position, HwImageView appIcon) {
        this.mApkCache = apkCache;
        this.mPosition = position;
        this.mWeakRefFileIcon = new WeakReference<>(appIcon);
    }

    /**
     * ApkThumbnailThread
     *
     * @param apkCache apk 缓存
     * @param position 位置
     * @param appIcon 文件图标
     */
    public ApkThumbnailThread(LauncherAppBean apkCache, int position, HwImageView appIcon) {
        this.mLauncherCache = apkCache;
        this.mPosition = position;
        this.mWeakRefFileIcon = new WeakReference<>(appIcon);
        this.type = TYPE_LAUNCHER;
    }

    private void sendAppIcon(Drawable iconDrawable) {
        // Pairs the result with the weak view reference and the position this task was created
        // for. The drawable may be null.
        Handler iconHandler = new FileIconHandler(mWeakRefFileIcon, mPosition);
        Message obtainMessage = iconHandler.obtainMessage();
        obtainMessage.what = MSG_SHOW_APK;
        obtainMessage.arg1 = mPosition;
        obtainMessage.obj = iconDrawable;
        iconHandler.sendMessage(obtainMessage);
    }

    private Drawable setInstallApkBitmapCache() {
        // The raw icon is stored on the AppItem before any check, so a null or zero-size icon is
        // recorded there too.
        Drawable installDrawable = mApkCache.getAppInfo().getIcon(CommonSharedUtil.getDensityDpi());
        mApkCache.setAPKIcon(installDrawable);
        if (installDrawable == null) {
            return null;
        }
        int drawableHeight = installDrawable.getIntrinsicWidth();
        int drawableWidth = installDrawable.getIntrinsicHeight();
        // A drawable without intrinsic size, such as a color drawable reporting -1, has no bitmap
        // size to render to, so nothing is cached.
        if (drawableHeight <= 0 || drawableWidth <= 0) {
            return null;
        }
        Bitmap bitmap = GraphicUtil.drawableToBitmap(installDrawable);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(bitmap);
        // File path followed directly by the APK name, with no separator: "/sdcard/a.apk" and
        // "App" give "/sdcard/a.apkApp".
        String key = mApkCache.getFilePath() + mApkCache.getAPKName();
        BitmapLruCacheForLocal.getInstance().addCacheBitmapDrawable(drawable, key);
        return drawable;
    }

    /**
     * Unlike the AppItem path, the raw icon is set on the bean after the caching attempt. A
     * zero-size icon or a failed conversion still sets the bean's icon while returning null; only
     * a null icon skips it.
     */
    private Drawable setLauncherApkBitmapCache() {
        Drawable installDrawable = mLauncherCache.getIconFromFw();
        if (installDrawable == null) {
            return null;
        }
        RecyclingBitmapDrawable drawable = null;
        int drawableHeight = installDrawable.getIntrinsicWidth();
        int drawableWidth = installDrawable.getIntrinsicHeight();
        if (drawableHeight > 0 && drawableWidth > 0) {
            Bitmap bitmap = GraphicUtil.drawableToBitmap(installDrawable);
            if (bitmap != null && !bitmap.isRecycled()) {
                drawable = new RecyclingBitmapDrawable(bitmap);
                // Keyed by file path followed by the bean's current label.
                String key = mLauncherCache.getFilePath() + mLauncherCache.getLabel();
                BitmapLruCacheForLocal.getInstance().addCacheBitmapDrawable(drawable, key);
            }
        }
        mLauncherCache.setIcon(installDrawable);
        return drawable;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void run() {
        HwImageView mAppThumbnail = mWeakRefFileIcon == null ? null : mWeakRefFileIcon.get();
        if (mAppThumbnail == null) {
            return;
        }

        Drawable drawable;
        if(type == TYPE_LAUNCHER){
            drawable = setLauncherApkBitmapCache();
        }else{
            drawable = setInstallApkBitmapCache();
        }

        // Posted even when null, so each run that finds its view alive sends exactly one message.
        sendAppIcon(drawable);
    }
}
