package com.hihonor.parallelspace.common.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.common.reporter.EnterReportItem.ReportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * An entry into the space, recorded through the app's report calls from its start on, reaches
 * the reporter once with its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterReportItemTest {
    @Test
    public void entryFromSettingsIsReportedOnceWithItsFields() {
        ParallelSpaceApplication.reportEvent(ReportType.TYPE_FROM_ACTIVITY, "fromSetting");
        ParallelSpaceApplication.reportEvent(ReportType.TYPE_AUTH_TYPE, 8);
        ParallelSpaceApplication.reportEvent(ReportType.TYPE_START_TIME);
        ParallelSpaceApplication.reportEvent(ReportType.TYPE_DO_REPORT);
        ParallelSpaceApplication.reportEvent(ReportType.TYPE_DO_REPORT);

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag(HiViewEx.TAG);
        assertEquals(1, reports.size());
        // Settings entrance 1 is always a cold start "2"; the face (8) is auth type 1.
        String report = reports.get(0).msg;
        assertTrue(report, report.startsWith("event 992311005 {\"entrance\":\"1\", \"cold_start\":\"2\","
                + " \"auth_type\":\"1\", \"cost_time\":"));
    }
}
