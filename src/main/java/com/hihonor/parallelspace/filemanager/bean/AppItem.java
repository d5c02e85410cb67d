/*
 * Holds one app entry, built either from an APK File or from a LauncherActivityInfo. In the second
 * case the name, package, file and path are read from the activity info on first access and cached
 * in the fields. Values set through the setters win, because the getters only fill fields that are
 * still null.
 */
package com.hihonor.parallelspace.filemanager.bean;

import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;

import java.io.File;

/**
 * app item
 */
public class AppItem extends BaseFileItem {
    private File mFile;

    private String mAppName;

    private String mApkPackage;

    private Drawable mAppIcon;

    private LauncherActivityInfo mActivityInfo;

    private long mUsedSize;

    /**
     * Copies path, name and modification time from the file once; the size is not read here.
     */
    public AppItem(File file) {
        mFilePath = file.getPath();
        mFile = file;
        mFileName = file.getName();
        mLastModified = file.lastModified();
    }

    /**
     * Leaves the inherited path empty; getFilePath and getFile fill it later from appInfo's
     * publicSourceDir.
     */
    public AppItem(LauncherActivityInfo appInfo) {
        super();
        mActivityInfo = appInfo;
    }

    private long getInstallApkFileSize(File file) {
        if (getFile() == null) {
            return 0;
        }
        return file.length();
    }

    public Drawable getAPKIcon() {
        return mAppIcon;
    }

    public String getAPKName() {
        if (null == mAppName && null != mActivityInfo) {
            mAppName = this.mActivityInfo.getLabel().toString();
        }
        return mAppName;
    }

    public String getApkPackageName() {
        if (null == mApkPackage && null != mActivityInfo) {
            mApkPackage = this.mActivityInfo.getApplicationInfo().packageName;
        }
        return mApkPackage;
    }

    public long getApkUsedSize() {
        return mUsedSize;
    }

    public LauncherActivityInfo getAppInfo() {
        return mActivityInfo;
    }

    /**
     * Builds the File from publicSourceDir on the first call and also overwrites mFilePath with
     * that path.
     */
    public File getFile() {
        if (null == mFile && null != mActivityInfo) {
            mFilePath = mActivityInfo.getApplicationInfo().publicSourceDir;
            mFile = new File(mFilePath);
        }
        return mFile;
    }

    @Override
    public final String getFilePath() {
        if ((null == mFilePath || mFilePath.isEmpty()) && null != mActivityInfo
                && null != mActivityInfo.getApplicationInfo()) {
            mFilePath = mActivityInfo.getApplicationInfo().publicSourceDir;
        }
        return mFilePath;
    }

    @Override
    public String getFormatSize() {
        if (getFile() != null) {
            return DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), getFile().length());
        }
        return mFormatSize;
    }

    public void setAPKIcon(Drawable icon) {
        mAppIcon = icon;
    }

    public void setAPKName(String name) {
        mAppName = name;
    }

    public void setApkPackageName(String apkPackageName) {
        mApkPackage = apkPackageName;
    }

    public void setAppUsedSize(long usedSize) {
        mUsedSize = usedSize;
    }

    public void setFile(File file) {
        mFilePath = file.getPath();
    }
}
