package com.hihonor.parallelspace.launcher.bean;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import androidx.core.content.ContextCompat;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.CommonSharedUtil;
import com.hihonor.parallelspace.common.util.GlobalContext;
import com.hihonor.parallelspace.common.util.LogUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public class LauncherAppBean {
    private ResolveInfo mResolveInfo;
    private LauncherActivityInfo mLauncherActivityInfo;
    private ComponentName mComponentName;
    private String mPackageName;
    private CharSequence mAppName;
    private Drawable mAppIcon;
    private ApkInstallStatus mApkInstallStatus = ApkInstallStatus.INSTALLED;
    private boolean isNewInstalled = false;
    private int mAppBelong = -1;

    private boolean mIsDragging = false;

    private float mInstallingLevelLine;

    private float mDownloadLastModifiedLevelLine;

    private int mAppHint = 0;

    private int mChildId = -1;

    /**
     * Constructor
     */
    public LauncherAppBean() {
    }

    /**
     * Constructor function
     *
     * @param launcherActivityInfo launcherActivityInfo
     */
    public LauncherAppBean(LauncherActivityInfo launcherActivityInfo) {
        mLauncherActivityInfo = launcherActivityInfo;
    }

    /**
     * Constructor function
     *
     * @param resolveInfo resolveInfo
     */
    public LauncherAppBean(ResolveInfo resolveInfo) {
        mResolveInfo = resolveInfo;
    }

    public int getAppBelong() {
        return mAppBelong;
    }

    /**
     * get the red dot of app
     *
     * @return get the red dot of app
     */
    public int getAppHint() {
        if ("com.android.contacts.activities.DialtactsActivity".equals(getComponentName()
                .getClassName())) {
            mAppHint = SettingsDbUtil.getUnreadCalls(GlobalContext.getContext());
        }
        if ("com.hihonor.mms".equals(getPackageName())) {
            mAppHint = SettingsDbUtil.getUnreadSMS(GlobalContext.getContext());
        }

        if ("com.android.settings".equals(getPackageName())) {
            mAppHint = 0;
            if (0 != SettingsDbUtil.getPreventLocationTrackRedCircle(GlobalContext.getContext())
                    || 0 != SettingsDbUtil
                    .getPreventAdTrackRedCircle(GlobalContext.getContext())) {
                ++mAppHint;
            }
            if (0 != SettingsDbUtil.getSimRedCircle(GlobalContext.getContext())) {
                ++mAppHint;
            }
            if (0 != SettingsDbUtil.getTracelessRedCircle(GlobalContext.getContext())) {
                ++mAppHint;
            }
        }

        if ("com.hihonor.parallelspace.tips.TipsActivity".equals(getComponentName().getClassName())) {
            mAppHint = SettingsDbUtil.getTipsRedCircle(GlobalContext.getContext());
        }
        return mAppHint;
    }

    public int getChildId() {
        return mChildId;
    }

    public ComponentName getComponentName() {
        if (mLauncherActivityInfo != null) {
            return mLauncherActivityInfo.getComponentName();
        } else if (mResolveInfo != null) {
            return new ComponentName(mResolveInfo.activityInfo.packageName,
                    mResolveInfo.activityInfo.targetActivity);
        }
        return mComponentName;
    }

    public String getFilePath() {
        if (mLauncherActivityInfo != null) {
            return mLauncherActivityInfo.getApplicationInfo().publicSourceDir;
        }
        if (mComponentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(mComponentName.getClassName())) {
            return mComponentName.getClassName();
        } else {
            return null;
        }
    }

    public Drawable getIcon() {
        return mAppIcon;
    }

    /**
     * Loads the icon of the application from the framework.
     *
     * @return icon
     */
    public Drawable getIconFromFw() {
        LogUtil.info("getIconFromFw", "Get icon : " + getComponentName());
        if (mLauncherActivityInfo != null) {
            return mLauncherActivityInfo.getIcon(CommonSharedUtil.getDensityDpi());
        } else if (mResolveInfo != null) {
            return mResolveInfo.activityInfo.loadIcon(GlobalContext.getContext().getPackageManager());
        } else if (mComponentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(mComponentName.getClassName())) {
            Drawable icon = ResourcesEx.getThemeDrawableByName(GlobalContext.getContext()
                    .getResources(), "com.hihonor.tips");
            if (icon == null) {
                icon = ContextCompat.getDrawable(GlobalContext.getContext(),R.drawable.icon_tips);
            }
            return icon;
        } else {
            return null;
        }
    }

    public ApkInstallStatus getInstallStatus() {
        return mApkInstallStatus;
    }

    public float getInstallingLastModifiedLevelLine() {
        return mDownloadLastModifiedLevelLine;
    }

    public float getInstallingLevelLine() {
        return mInstallingLevelLine;
    }

    public CharSequence getLabel() {
        return mAppName;
    }

    /**
     * Loads the title of the application from the framework.
     *
     * @return title
     */
    public CharSequence getLabelFromFw() {
        if (mLauncherActivityInfo != null) {
            return mLauncherActivityInfo.getLabel();
        } else if (mResolveInfo != null) {
            return mResolveInfo.loadLabel(GlobalContext.getContext().getPackageManager());
        } else if (mComponentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(mComponentName.getClassName())) {
            return GlobalContext.getContext().getResources().getString(R.string.use_guide);
        } else {
            return null;
        }
    }

    public LauncherActivityInfo getLauncherActivityInfo() {
        return mLauncherActivityInfo;
    }

    public String getPackageName() {
        // resolved once and cached
        if (mPackageName == null) {
            if (mLauncherActivityInfo != null) {
                mPackageName = mLauncherActivityInfo.getApplicationInfo().packageName;
            } else if (mResolveInfo != null) {
                mPackageName = mResolveInfo.activityInfo.packageName;
            }
        }
        return mPackageName;
    }

    public UserHandle getUser() {
        if (mLauncherActivityInfo != null) {
            return mLauncherActivityInfo.getUser();
        } else {
            return UserHandleEx.ALL;
        }
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isNewInstalled() {
        return isNewInstalled;
    }

    public void setAppBelong(int appBelong) {
        mAppBelong = appBelong;
    }

    public void setChildId(int childId) {
        mChildId = childId;
    }

    public void setComponentName(ComponentName componentName) {
        mComponentName = componentName;
    }

    public void setDragging(boolean isDragging) {
        mIsDragging = isDragging;
    }

    public void setIcon(Drawable icon) {
        mAppIcon = icon;
    }

    public void setInstalledApk(ApkInstallStatus apkInstallStatus) {
        mApkInstallStatus = apkInstallStatus;
    }

    public void setInstallingLastModifiedLevelLine(float downloadLastModifiedLevelLine) {
        mDownloadLastModifiedLevelLine = downloadLastModifiedLevelLine;
    }

    public void setInstallingLevelLine(float levelLine) {
        mInstallingLevelLine = levelLine;
    }

    public void setLabel(CharSequence label) {
        mAppName = label;
    }

    public void setLauncherActivityInfo(LauncherActivityInfo launcherActivityInfo) {
        mLauncherActivityInfo = launcherActivityInfo;
    }

    public void setNewInstalled(boolean isNewInstalled) {
        this.isNewInstalled = isNewInstalled;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public String toString() {
        return "LauncherAppBean@" + Integer.toHexString(hashCode())
                + "[mPackageName:" + getPackageName()
                + ",mIsDragging:" + mIsDragging
                + ",mAppBelong:" + mAppBelong
                + ",mApkInstallStatus:" + mApkInstallStatus
                + ",isNewInstalled:" + isNewInstalled
                + ",mAppIcon:" + mAppIcon
                + "]";
    }

    public enum ApkInstallStatus {
        WAITING_INSTALL,
        INSTALLING,
        INSTALLED,
    }
}
