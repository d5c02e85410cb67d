package com.hihonor.parallelspace.filemanager.ui.logic;

import android.content.res.Resources;

import com.hihonor.parallelspace.R;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.AppItem;
import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.parallelspace.filemanager.utils.CommonFileHelper;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * description: to load file icon in thumbnail mode.
 *
 */
public final class AdapterHandlerHelper {
    private static final String TAG = "AdapterHandlerHelper";

    /**
     * Resolved once when the class loads, so GlobalContext must already hold a context by then.
     */
    private static final Resources RESOURCES = GlobalContext.getThemedAppContext().getApplicationContext().getResources();

    private AdapterHandlerHelper() {
    }

    /**
     * get file thumbnail with async mode.
     *
     * @param filePath File path string variable;
     * @param view FileIcon view parameter, a weak reference works here;
     * @param position Position count;
     * @param fileCache Pre-cache for file item details;
     */
    public static void getThumbnail(String filePath, HwImageView view, int position, FileCache fileCache) {
        // With any null argument nothing is queued and the view is left untouched.
        if (fileCache == null || view == null || filePath == null) {
            LogUtils.error(TAG, "getThumbnail: The input parameter is null.");
            return;
        }
        boolean isBigImage = fileCache.isBig();
        int fileType = fileCache.getFileType();
        // The placeholder is set immediately so the view does not keep showing its previous image
        // while the task runs.
        view.setImageDrawable(RESOURCES.getDrawable(R.drawable.icon_picture_new));
        // The task reads its path from fileCache. The filePath argument is only checked for null.
        if (!isBigImage) {
            CommonFileHelper.executeThumbnailThread(
                    new ThumbnailThread(fileType, position, fileCache, fileCache.getFilePath(), view));
        } else {
            CommonFileHelper.executeThumbnailThread(
                    new BigThumbnailThread(fileType, position, fileCache, fileCache.getFilePath(), view));
        }
    }

    /**
     * get apk thumbnail with async mode.
     *
     * @param fileItem app item whose icon is loaded;
     * @param view to display apk icon;
     * @param position Position count;
     */
    public static void getApkThumbnail(AppItem fileItem, HwImageView view, int position) {
        if (fileItem == null || view == null) {
            LogUtils.error(TAG, "getThumbnail: The input parameter is null.");
            return;
        }
        CommonFileHelper.executeThumbnailThread(new ApkThumbnailThread(fileItem, position, view));
    }

    /**
     * get apk thumbnail with async mode.
     *
     * @param isFromLauncher whether to run on the launcher thumbnail executor;
     * @param fileItem launcher app whose icon is loaded;
     * @param view to display apk icon;
     * @param position Position count;
     */
    public static void getApkThumbnail(boolean isFromLauncher, LauncherAppBean fileItem, HwImageView view,
            int position) {
        if (fileItem == null || view == null) {
            LogUtils.error(TAG, "getThumbnail: The input parameter is null.");
            return;
        }

        ApkThumbnailThread apkThumbnailThread = new ApkThumbnailThread(fileItem, position, view);
        // Launcher requests run on their own executor and all others on the general one.
        if (isFromLauncher) {
            CommonFileHelper.executeLauncherThumbnailThread(apkThumbnailThread);
        } else {
            CommonFileHelper.executeThread(apkThumbnailThread);
        }
    }
}
