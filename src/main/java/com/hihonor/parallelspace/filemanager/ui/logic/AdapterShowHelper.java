/*
 * Chooses what an HwImageView shows for a file, folder or APK row in a list. Each public method
 * checks its inputs and then reads the local bitmap cache. On a hit it paints the cached bitmap at
 * once. On a miss it either sets a fixed drawable, when the isExtension or isZero flag is set, or
 * hands the view to AdapterHandlerHelper to load asynchronously. setFileIcon routes by the
 * FileCache's numeric file type to the audio, video or image helper. The audio path stores the
 * chosen resource id on the FileCache so later binds reuse it directly.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.parallelspace.R;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.AppItem;
import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;
import com.hihonor.parallelspace.filemanager.mimetype.MimeType;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 列表项图标与缩略图显示帮助类，优先使用本地缓存，缺失时交给异步任务加载。
 */
public final class AdapterShowHelper {
    private static final String TAG = "AdapterShowHelper";

    /**
     * Radius passed to RoundedBitmapDrawable.setCornerRadius for cached video thumbnails. Image
     * thumbnails and placeholders are shown without rounding.
     */
    private static final int CORNER_RADIUS = 16;

    private final Resources mResources;

    /**
     * Shown for every entry whose FileCache reports it is not a file, so folders never touch the
     * cache or a loader.
     */
    private final Drawable mDefaultFolderDrawable;

    /**
     * Read by file path plus a boolean flag. This class only reads from it and never adds entries.
     */
    private final BitmapLruCacheForLocal mLocalCache;

    public AdapterShowHelper(BitmapLruCacheForLocal localCache, Resources resources, Drawable defaultFolder) {
        this.mDefaultFolderDrawable = defaultFolder;
        this.mLocalCache = localCache;
        this.mResources = resources;
    }

    /**
     * Audio never gets a thumbnail. When the path and DRM flag resolve to an audio MIME type, the
     * icon comes from that type's resource; otherwise the generic music icon is used. Either id is
     * saved with setItemResource, so the next setFileIcon call for the same FileCache takes its
     * early return and skips MIME detection.
     */
    private void setFileIconForAudio(FileCache mediaCache, HwImageView icon) {
        if (mediaCache == null || icon == null) {
            LogUtils.error(TAG, "setFileIconForAudio: The input parameter is null.");
            return;
        }
        MimeType mimeType = FileMimeTypeUtil.getFileMimeType(mediaCache.getFilePath(), mediaCache.isDrm());
        if (mimeType.isAudio()) {
            icon.setImageDrawable(mResources.getDrawable(mimeType.getResID()));
            mediaCache.setItemResource(mimeType.getResID());
        } else {
            icon.setImageDrawable(mResources.getDrawable(R.drawable.icon_audio_music));
            mediaCache.setItemResource(R.drawable.icon_audio_music);
        }
    }

    private void setFileIconForImage(FileCache fileCache, HwImageView icon, String mTaskId, boolean isExtension) {
        if (fileCache == null || icon == null || mTaskId == null) {
            LogUtils.error(TAG, "setFileIconForImage: The input parameter is null.");
            return;
        }
        // The lookup uses the FileCache's isBig flag as well as its path.
        Bitmap bitmap = mLocalCache.getBitmap(fileCache.getFilePath(), fileCache.isBig());
        // A recycled bitmap counts as a miss, because drawing a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()) {
            // With isExtension set, no loader is started and the placeholder picture icon is
            // shown. Otherwise AdapterHandlerHelper loads the thumbnail for this task id and list
            // position into the same view.
            if (isExtension) {
                icon.setImageDrawable(mResources.getDrawable(R.drawable.icon_picture_new));
            } else {
                AdapterHandlerHelper.getThumbnail(mTaskId, icon, fileCache.getPosition(), fileCache);
            }
        } else {
            icon.setImageBitmap(bitmap);
        }
    }

    private void setVideoThumbnail(HwImageView icon, String mTaskId, FileCache fileCache, boolean isExtension) {
        if (fileCache == null || icon == null || mTaskId == null) {
            LogUtils.error(TAG, "setVideoThumbnail: The input parameter is null.");
            return;
        }
        Bitmap bitmap = mLocalCache.getBitmap(fileCache.getFilePath(), fileCache.isBig());
        RoundedBitmapDrawable drawable;
        if (bitmap == null || bitmap.isRecycled()) {
            if (isExtension) {
                    icon.setImageDrawable(mResources.getDrawable(R.drawable.category_icon_video));
            } else {
                AdapterHandlerHelper.getThumbnail(mTaskId, icon, fileCache.getPosition(), fileCache);
            }
        } else {
            // Only bitmaps found in the cache are rounded here. The video placeholder is set as a
            // plain drawable.
            drawable = RoundedBitmapDrawableFactory.create(mResources, bitmap);
            drawable.setCornerRadius((float) CORNER_RADIUS);
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * 文件类型的ICON，和缩略图处理.
     *
     * @param icon 显示内容容器
     * @param mTaskId 任务id
     * @param fileCache 文件缓存类
     * @param isExtension 是否是扩展存储
     */
    public void setFileIcon(HwImageView icon, String mTaskId, FileCache fileCache, boolean isExtension) {
        if (fileCache == null || icon == null || mTaskId == null) {
            LogUtils.error(TAG, "setFileIcon: The input parameter is null.");
            return;
        }
        // Non-files get the folder drawable. For files, a nonzero stored resource id wins over
        // everything else; this is how audio icons from an earlier bind are reused. File types
        // outside the listed codes reach the empty default and leave the view's current image
        // untouched.
        if (fileCache.isFile()) {
            if (fileCache.getItemResource() != 0) {
                icon.setImageDrawable(mResources.getDrawable(fileCache.getItemResource()));
                return;
            }
            // Codes 2 and 102 go to the audio helper, 1 and 101 to the video helper, and 0, 5, 100
            // and 105 to the image helper.
            switch (fileCache.getFileType()) {
                case 2:
                case 102:
                    setFileIconForAudio(fileCache, icon);
                    return;
                case 1:
                case 101:
                    setVideoThumbnail(icon, mTaskId, fileCache, isExtension);
                    return;
                case 0:
                case 5:
                case 100:
                case 105:
                    setFileIconForImage(fileCache, icon, mTaskId, isExtension);
                    return;
                default:
            }
        } else {
            icon.setImageDrawable(mDefaultFolderDrawable);
        }
    }

    /**
     * 获得 AppItem 缩略图.
     *
     * @param icon 显示内容容器
     * @param mTaskId 任务id
     * @param apkCache 文件夹缓存类
     * @param isExtension 扩展卡
     * @param position 位置
     */
    public void setFileIconForApk(HwImageView icon, String mTaskId, AppItem apkCache, boolean isExtension,
        int position) {
        if (apkCache == null || icon == null || mTaskId == null) {
            LogUtils.error(TAG, "setVideoThumbnail: The input parameter is null.");
            return;
        }
        // APK icons are looked up by path alone, with the flag false. A hit is also stored on the
        // AppItem through setAPKIcon.
        BitmapDrawable bitmapDrawable = mLocalCache.getBitmapDrawable(apkCache.getFilePath(), false);
        Bitmap bitmap = null;
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
        // The drawable, its bitmap and the bitmap's recycled state are all checked, since a cached
        // drawable can wrap a bitmap that has since been recycled.
        if (bitmapDrawable == null || bitmap == null || bitmap.isRecycled()) {
            if (isExtension) {
                icon.setImageDrawable(mResources.getDrawable(R.drawable.icon_exe));
            } else {
                AdapterHandlerHelper.getApkThumbnail(apkCache, icon, position);
            }
        } else {
            icon.setImageDrawable(bitmapDrawable);
            apkCache.setAPKIcon(bitmapDrawable);
        }
    }

    /**
     * 获取 LauncherAppBean 缩略图.
     *
     * @param icon 显示内容容器
     * @param mTaskId 任务id
     * @param apkCache apk缓存类
     * @param isZero 是否是0空间
     * @param isExtension 是否是扩展存储
     * @param position 位置
     */
    public void setFileIconForApk(HwImageView icon, String mTaskId, LauncherAppBean apkCache, boolean isZero,
        boolean isExtension, int position) {
        if (apkCache == null || icon == null || mTaskId == null) {
            LogUtils.error(TAG, "setVideoThumbnail: The input parameter is null.");
            return;
        }
        BitmapDrawable bitmapDrawable = mLocalCache.getBitmapDrawable(apkCache.getFilePath(), false);
        Bitmap bitmap = null;
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
        // Same lookup as the AppItem overload, but here isZero selects the fixed executable icon,
        // and isExtension is passed through to the loader instead.
        if (bitmapDrawable == null || bitmap == null || bitmap.isRecycled()) {
            if (isZero) {
                icon.setImageDrawable(mResources.getDrawable(R.drawable.icon_exe));
            } else {
                AdapterHandlerHelper.getApkThumbnail(isExtension, apkCache, icon, position);
            }
        } else {
            icon.setImageDrawable(bitmapDrawable);
            apkCache.setIcon(bitmapDrawable);
        }
    }
}
