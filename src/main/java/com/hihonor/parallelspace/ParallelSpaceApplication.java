/*
 * Application entry point that sets up the global context, the enter-report item and system
 * listeners when the process starts, and clears launcher caches when a configuration change alters
 * the theme. onCreate stores the starting configuration, which onConfigurationChanged diffs
 * against and then updates in place. The static report item is shared process-wide, and
 * resetReport and reportEvent both lock s_Lock around it.
 */
package com.hihonor.parallelspace;

import android.app.Application;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.common.SelfLifecycle;
import com.hihonor.parallelspace.common.auth.KeyguardNotifier;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import com.hihonor.parallelspace.launcher.theme.SystemThemeController;

import parallel.GlobalContext;
import parallel.LauncherManager;
import parallel.LogUtils;

public class ParallelSpaceApplication extends Application {
    private static final String TAG = "ParallelSpaceApplication";

    /**
     * Holds the last seen configuration. It is a copy rather than the framework's object, so later
     * updateFrom calls change only this copy.
     */
    public Configuration mConfiguration;

    public static EnterReportItem s_reportItem = new EnterReportItem();

    public static final Object s_Lock = new Object();

    /**
     * Creates the report item if it is missing, then clears its data, marks it as needing a report
     * and sets the cold-start value to 2.
     */
    public static void resetReport() {
        synchronized (s_Lock) {
            if (s_reportItem == null) {
                s_reportItem = new EnterReportItem();
            }

            s_reportItem.updateReportItem(EnterReportItem.ReportType.TYPE_RESET_DATA);
            s_reportItem.updateReportItem(EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
            s_reportItem.updateReportItem(EnterReportItem.ReportType.TYPE_COLD_START, 2);
        }
    }

    /**
     * Records a report event.
     *
     * @param reporttype EnterReportItem.ReportType
     * @param extra extra datas
     */
    public static void reportEvent(EnterReportItem.ReportType reporttype, Object... extra) {
        // Updates are dropped silently while s_reportItem is null.
        synchronized (s_Lock) {
            if (s_reportItem != null) {
                s_reportItem.updateReportItem(reporttype, extra);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        LogUtils.info(TAG, "onConfigurationChanged new " + config + " \n old " + mConfiguration);
        // On a first change with no stored configuration, the copy equals config, so diff is 0 and
        // no cache is cleared.
        if (mConfiguration == null) {
            mConfiguration = new Configuration(config);
        }

        // Get the difference between the old and the new config.
        final int diff = mConfiguration.diff(config);
        // The highest bit 0x80000000 identifies whether the theme changed.
        if ((diff & 0x80000000) != 0) {
            LogUtils.info(TAG, "Theme of icons changed.");
            // After the theme changed, the icon caches need to be updated.
            LauncherManager.getInstance().clearCaches();
        }
        // The stored configuration must be updated after the diff so the next change compares
        // against this one.
        mConfiguration.updateFrom(config);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        GlobalContext.setContext(this);
        // Kept so the first configuration change is compared against the start configuration.
        mConfiguration = new Configuration(getResources().getConfiguration());
        LogUtils.info(TAG, "onCreate");
        resetReport();
        registerActivityLifecycleCallbacks(SelfLifecycle.getInstance(this));

        // Listen for power save theme changes.
        SystemThemeController.getInstance().registerSystemThemeChangedReceiver();
        KeyguardNotifier.getInstance(this).registerKeyguardChangeObserver();

        // Any user other than 0 has its report data reset again after resetReport, and a warning
        // is logged.
        if (UserHandleEx.myUserId() != 0) {
            reportEvent(EnterReportItem.ReportType.TYPE_RESET_DATA);
            LogUtils.warn(TAG, "Not main space");
        }
    }
}
