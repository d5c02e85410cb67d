package com.hihonor.parallelspace.launcher.utils;

import com.hihonor.parallelspace.filemanager.ui.logic.ApkNameThread;
import com.hihonor.parallelspace.filemanager.utils.CommonFileHelper;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 桌面APP布局界面类
 */
public class LauncherAppUtil {
    /**
     * 用于调用{@link CommonFileHelper}的线程池执行
     *
     * @param appTitle appTitle
     * @param appIcon appIcon
     * @param info LauncherAppBean
     * @param position position
     */
    public static void checkAppName(HwTextView appTitle, HwImageView appIcon,
        LauncherAppBean info, int position) {
        // Same task as checkAppNameForDock. The two methods differ only in which CommonFileHelper
        // executor runs it.
        ApkNameThread apkNameThread =
            new ApkNameThread(info, position, appTitle, appIcon);
        CommonFileHelper.executeLaunchTextThread(apkNameThread);
    }

    /**
     * checkAppNameForDock
     *
     * @param appTitle textview
     * @param appIcon imageview
     * @param info LauncherAppBean
     * @param position item position
     */
    public static void checkAppNameForDock(HwTextView appTitle, HwImageView appIcon,
        LauncherAppBean info, int position) {
        // Same task as checkAppName, but submitted through executeThread.
        ApkNameThread apkNameThread =
                new ApkNameThread(info, position, appTitle, appIcon);

        CommonFileHelper.executeThread(apkNameThread);
    }
}
