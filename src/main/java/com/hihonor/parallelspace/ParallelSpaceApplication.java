package com.hihonor.parallelspace;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;

import parallel.GlobalContext;
import parallel.KeyguardNotifier;
import parallel.LauncherManager;
import parallel.LogUtils;
import parallel.ReceiverAdapter;
import parallel.ReceiverList;
import parallel.SelfLifecycle;
import parallel.SystemThemeChangedReceiver;

public class ParallelSpaceApplication extends Application {
    private static final String TAG = "ParallelSpaceApplication";

    public Configuration mConfiguration;

    public static EnterReportItem s_reportItem = new EnterReportItem();

    public static final Object s_Lock = new Object();

    /**
     * Recreates the item if it is null, then records reset, need-report and cold start 2, all
     * under s_Lock.
     */
    public static void resetReport() {
        synchronized (s_Lock) {
            if (s_reportItem == null) {
                s_reportItem = new EnterReportItem();
            }

            s_reportItem.record(EnterReportItem.ReportType.TYPE_RESET_DATA);
            s_reportItem.record(EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
            s_reportItem.record(EnterReportItem.ReportType.TYPE_COLD_START, 2);
        }
    }

    /**
     * Records a report event.
     *
     * @param reporttype EnterReportItem.ReportType
     * @param extra extra datas
     */
    public static void reportEvent(EnterReportItem.ReportType reporttype, Object... extra) {
        // While s_reportItem is null, events are dropped rather than queued. Taking the same lock
        // as resetReport keeps record calls from overlapping.
        synchronized (s_Lock) {
            if (s_reportItem != null) {
                s_reportItem.record(reporttype, extra);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        LogUtils.info(TAG, "onConfigurationChanged new " + config + " \n old " + mConfiguration);
        // On the first change nothing is stored yet, so the copy equals the new config. The diff
        // is then zero and no cache clearing happens that time.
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
        // Stored after the diff so the next change is compared against this config.
        mConfiguration.updateFrom(config);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must come first, because the receiver registration below reads the context back from
        // GlobalContext.
        GlobalContext.setContext(this);
        LogUtils.info(TAG, "onCreate");
        resetReport();
        registerActivityLifecycleCallbacks(SelfLifecycle.getInstance(this));

        // Listen for power save theme changes.
        ReceiverList receiverList = ReceiverList.getInstance();
        // Cleared so the shared list holds only what is added from here on.
        receiverList.receivers.clear();
        SystemThemeChangedReceiver receiver = new SystemThemeChangedReceiver(new ReceiverAdapter(
                receiverList, 1));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME");
        Context app = GlobalContext.getContext();
        if (app != null) {
            // Exported so broadcasts sent by another package can reach this receiver.
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        KeyguardNotifier notifier = KeyguardNotifier.getInstance(this);
        // The observer field doubles as a registered marker, so the content observer is added at
        // most once per notifier.
        if (notifier.keyguardObserver == null) {
            notifier.keyguardObserver = new KeyguardNotifier.KeyguardStateObserver(notifier.context);
            notifier.context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("keyguard_lock_unlock_type_notify"),
                    true, notifier.keyguardObserver);
        }

        // Any user other than 0 records an extra reset event and is logged as not the main space.
        if (UserHandleEx.myUserId() != 0) {
            reportEvent(EnterReportItem.ReportType.TYPE_RESET_DATA);
            LogUtils.warn(TAG, "Not main space");
        }
    }
}
