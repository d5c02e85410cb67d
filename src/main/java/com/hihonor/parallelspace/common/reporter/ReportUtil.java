/*
 * Sends analytics events to the platform HiView service, either as JSON strings built from
 * ReportConstants format strings through reportData, or as key-value HiEvent objects.
 * reportSetCode first normalizes the passcode choice, then maps it through getAuthTypeForReport
 * before handing it to reportData. Every event carries the app context from GlobalContext.
 */
package com.hihonor.parallelspace.common.reporter;

import android.content.Context;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.GlobalContext;
import parallel.LogUtils;

import java.util.Locale;

public class ReportUtil {
    private ReportUtil() {
    }

    private static final String TAG = "TraceUtil";

    private static final int DEFAULT_VALUE = -1;

    private static int getAuthTypeForReport(int authType) {
        // Swaps 2 and 8 and leaves every other value, 4 included, as it is.
        int reportType = authType;
        switch (reportType) {
        case 2:
            reportType = ReportConstants.SET_PASSCODE_FACE;
            break;
        case 4:
            reportType = ReportConstants.SET_PASSCODE_FINGERPRINT;
            break;
        case 8:
            reportType = ReportConstants.SET_PASSCODE_CUSTOM_PIN;
            break;
        default:
            break;
        }
        return reportType;
    }

    public static void reportSetCode(boolean checked, int authType) {
        // Raw 8 becomes 8 when checked and 1 when unchecked; 8 then maps to 2, and 1 passes
        // through unchanged. Any other type is reported only when checked, so checked 2 sends "8",
        // while unchecked sets -1 and nothing is sent.
        int reportType = authType;
        if (authType == 8) {
            if (checked) {
                reportType = 8;
            } else {
                reportType = 1;
            }
        } else if (!checked) {
            reportType = DEFAULT_VALUE;
        }

        if (reportType != DEFAULT_VALUE) {
            int reportResult = getAuthTypeForReport(reportType);
            reportData(ReportConstants.SET_PASS_CODE_ID, ReportConstants.SET_PASSCODE_FORMAT,
                Integer.toString(reportResult));
        }
    }

    public static void reportData(int eventId, String format, Object... value) {
        // Locale.ROOT keeps number formatting independent of the device locale; the argument count
        // and types must match the format, or String.format throws before anything is sent.
        String data = String.format(Locale.ROOT, format, value);
        LogUtils.info(TAG, "report data is " + data);
        // When the extended reporting API is unavailable or the class is absent on this platform,
        // the event is logged and dropped instead of propagating.
        try {
            HiViewEx.report(HiViewEx.byJson(eventId, data).putAppInfo(GlobalContext.getThemedAppContext()));
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, " report fail " + eventId);
        } catch (NoClassDefFoundError e) {
            LogUtils.warn(TAG, " version is not right");
        }
    }

    public static void reportErrorFunc(int errorType, int errorCode) {
        // HiEvent fields are plain keys here, so no format string is involved; the app version
        // comes from ApplicationUtil.
        Context context = GlobalContext.getThemedAppContext();
        HiEvent event = new HiEvent(ReportConstants.REPORT_CALL_FUNC_ID);
        event.putInt("errorType", errorType)
             .putInt("errorCode", errorCode)
             .putString("pname", context.getPackageName())
             .putString("appversion",
                        ApplicationUtil.getCurrentVersionName(context));
        HiView.report(event);
    }

    public static void reportCustomerFunc(int from, int type, int value) {
        LogUtils.info(TAG, "reportCustomerFunc:" + from + " " + type + " " + value);
        HiEvent event = new HiEvent(ReportConstants.CUSTOMER_FUNC_ID);
        event.putInt("guide_from", from).putInt("action", type).putInt("notips", value);
        HiView.report(event);
    }
}
