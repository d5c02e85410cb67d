/*
 * Reads an app label from a LauncherAppBean on a worker thread and saves it back on the bean. It
 * then posts the label to a new ApkNameHandler on the main looper, which applies it only if the
 * row's views still show this position. The views are held weakly, and the task does nothing once
 * the name view has been collected.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.os.Handler;
import android.os.Message;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Apk 名称加载器
 *
 */
public class ApkNameThread implements Runnable {
    /**
     * The same what value that ApkNameHandler acts on.
     */
    private static final int MSG_SHOW_APK_NAME = 6;

    private final LauncherAppBean mLauncherCache;

    private final int mPosition;

    /**
     * 文件名称视图
     */
    private final WeakReference<HwTextView> mWeakRefFileName;

    /**
     * 程序图标
     */
    private final WeakReference<HwImageView> mWeakRefAppIcon;

    /**
     * ApkNameThread
     *
     * @param launcherCache apk 缓存
     * @param position 位置
     * @param fileName 文件名称容器
     * @param appIcon 程序图标容器
     */
    public ApkNameThread(LauncherAppBean launcherCache, int position, HwTextView fileName, HwImageView appIcon) {
        this.mLauncherCache = launcherCache;
        this.mPosition = position;
        this.mWeakRefFileName = new WeakReference<>(fileName);
        this.mWeakRefAppIcon = new WeakReference<>(appIcon);
    }

    private void sendAppName(CharSequence appName) {
        // A fresh handler per result carries this task's view references and position, so the
        // position check happens on the main thread at delivery time.
        Handler iconHandler = new ApkNameHandler(mWeakRefFileName, mWeakRefAppIcon, mPosition);
        Message obtainMessage = iconHandler.obtainMessage();
        obtainMessage.what = MSG_SHOW_APK_NAME;
        obtainMessage.arg1 = mPosition;
        obtainMessage.obj = appName;
        iconHandler.sendMessage(obtainMessage);
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void run() {
        HwTextView textView = mWeakRefFileName == null ? null : mWeakRefFileName.get();
        if (textView == null || mLauncherCache == null) {
            return;
        }
        CharSequence strLabel = mLauncherCache.getLabelFromFw();
        // A null label leaves the bean unchanged and posts nothing.
        if (strLabel != null) {
            mLauncherCache.setLabel(strLabel);
            sendAppName(strLabel);
        }
    }
}
