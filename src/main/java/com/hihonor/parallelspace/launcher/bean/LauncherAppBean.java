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
import parallel.DecimalConstants;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public class LauncherAppBean {
    public ResolveInfo resolveInfo;
    public LauncherActivityInfo activityInfo;
    public ComponentName componentName;
    public String packageName;
    public CharSequence label;
    public Drawable icon;
    public ApkInstallStatus installStatus = ApkInstallStatus.INSTALLED;
    public boolean isNewInstalled = false;

    /**
     * 0 for the dock, any other value for the app list (-1 until the app is placed).
     */
    public int appBelong = -1;

    public boolean isDragging = false;

    /**
     * Height of the install overlay drawn over the icon; it falls toward targetProgress while the
     * app installs and to 0 once it is installed.
     */
    public float animProgress;

    public float targetProgress;

    private int mAppHint = 0;

    /**
     * The index of the app in the dock, or -1.
     */
    public int position = -1;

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
        activityInfo = launcherActivityInfo;
    }

    /**
     * Constructor function
     *
     * @param resolveInfo resolveInfo
     */
    public LauncherAppBean(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public int getAppBelong() {
        return appBelong;
    }

    /**
     * get the red dot of app
     *
     * @return get the red dot of app
     */
    public int getBadgeCount() {
        if ("com.android.contacts.activities.DialtactsActivity".equals(getComponentName()
                .getClassName())) {
            mAppHint = SettingsDbUtil.getUnreadCalls(GlobalContext.getThemedAppContext());
        }
        if ("com.hihonor.mms".equals(getPackageName())) {
            mAppHint = SettingsDbUtil.getUnreadSMS(GlobalContext.getThemedAppContext());
        }

        if ("com.android.settings".equals(getPackageName())) {
            mAppHint = 0;
            if (0 != SettingsDbUtil.getPreventLocationTrackRedCircle(GlobalContext.getThemedAppContext())
                    || 0 != SettingsDbUtil
                    .getPreventAdTrackRedCircle(GlobalContext.getThemedAppContext())) {
                ++mAppHint;
            }
            if (0 != SettingsDbUtil.getSimRedCircle(GlobalContext.getThemedAppContext())) {
                ++mAppHint;
            }
            if (0 != SettingsDbUtil.getTracelessRedCircle(GlobalContext.getThemedAppContext())) {
                ++mAppHint;
            }
        }

        if ("com.hihonor.parallelspace.tips.TipsActivity".equals(getComponentName().getClassName())) {
            mAppHint = SettingsDbUtil.getTipsRedCircle(GlobalContext.getThemedAppContext());
        }
        return mAppHint;
    }

    public int getChildId() {
        return position;
    }

    public ComponentName getComponentName() {
        if (activityInfo != null) {
            return activityInfo.getComponentName();
        } else if (resolveInfo != null) {
            return new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.targetActivity);
        }
        return componentName;
    }

    public String getFilePath() {
        if (activityInfo != null) {
            return activityInfo.getApplicationInfo().publicSourceDir;
        }
        if (componentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(componentName.getClassName())) {
            return componentName.getClassName();
        } else {
            return null;
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Loads the icon of the application from the framework.
     *
     * @return icon
     */
    public Drawable getIconFromFw() {
        LogUtils.info("getIconFromFw", "Get icon : " + getComponentName());
        if (activityInfo != null) {
            return activityInfo.getIcon(DecimalConstants.count);
        } else if (resolveInfo != null) {
            return resolveInfo.activityInfo.loadIcon(GlobalContext.getThemedAppContext().getPackageManager());
        } else if (componentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(componentName.getClassName())) {
            Drawable icon = ResourcesEx.getThemeDrawableByName(GlobalContext.getThemedAppContext()
                    .getResources(), "com.hihonor.tips");
            if (icon == null) {
                icon = ContextCompat.getDrawable(GlobalContext.getThemedAppContext(),R.drawable.icon_tips);
            }
            return icon;
        } else {
            return null;
        }
    }

    public ApkInstallStatus getInstallStatus() {
        return installStatus;
    }

    public float getInstallingLastModifiedLevelLine() {
        return targetProgress;
    }

    public float getInstallingLevelLine() {
        return animProgress;
    }

    public CharSequence getLabel() {
        return label;
    }

    /**
     * Loads the title of the application from the framework.
     *
     * @return title
     */
    public CharSequence getLabelFromFw() {
        if (activityInfo != null) {
            return activityInfo.getLabel();
        } else if (resolveInfo != null) {
            return resolveInfo.loadLabel(GlobalContext.getThemedAppContext().getPackageManager());
        } else if (componentName != null
                && "com.hihonor.parallelspace.tips.TipsActivity".equals(componentName.getClassName())) {
            return GlobalContext.getThemedAppContext().getResources().getString(R.string.use_guide);
        } else {
            return null;
        }
    }

    public LauncherActivityInfo getLauncherActivityInfo() {
        return activityInfo;
    }

    public String getPackageName() {
        // resolved once and cached
        if (packageName == null) {
            if (activityInfo != null) {
                packageName = activityInfo.getApplicationInfo().packageName;
            } else if (resolveInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            }
        }
        return packageName;
    }

    public UserHandle getUser() {
        if (activityInfo != null) {
            return activityInfo.getUser();
        } else {
            return UserHandleEx.ALL;
        }
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isNewInstalled() {
        return isNewInstalled;
    }

    public void setAppBelong(int appBelong) {
        this.appBelong = appBelong;
    }

    public void setChildId(int childId) {
        position = childId;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setInstalledApk(ApkInstallStatus apkInstallStatus) {
        installStatus = apkInstallStatus;
    }

    public void setInstallingLastModifiedLevelLine(float downloadLastModifiedLevelLine) {
        targetProgress = downloadLastModifiedLevelLine;
    }

    public void setInstallingLevelLine(float levelLine) {
        animProgress = levelLine;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setLauncherActivityInfo(LauncherActivityInfo launcherActivityInfo) {
        activityInfo = launcherActivityInfo;
    }

    public void setNewInstalled(boolean isNewInstalled) {
        this.isNewInstalled = isNewInstalled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "LauncherAppBean@" + Integer.toHexString(hashCode())
                + "[packageName:" + getPackageName()
                + ",isDragging:" + isDragging
                + ",appBelong:" + appBelong
                + ",installStatus:" + installStatus
                + ",isNewInstalled:" + isNewInstalled
                + ",icon:" + icon
                + "]";
    }

    public enum ApkInstallStatus {
        WAITING_INSTALL,
        INSTALLING,
        INSTALLED,
    }
}
