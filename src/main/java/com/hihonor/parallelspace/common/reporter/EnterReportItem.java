/*
 * Accumulates one parallel-space entry event and reports it as JSON through ReportUtil. Callers
 * drive it only through updateReportItem: typed updates set the entrance string, auth result and
 * flags, and argument-free types go through handleOtherCase to reset, stamp the start or end time,
 * or report. The start-status bitmask begins with all three existence bits set, and
 * TYPE_COLD_START clears bits. doReport turns the remaining bits into a cold/hot code, sends the
 * event and then resets. Because resetData sets mNeedReport to false, every report after the first
 * needs TYPE_NEED_REPORT true again.
 */
package com.hihonor.parallelspace.common.reporter;

import androidx.annotation.NonNull;

import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

public class EnterReportItem extends ReportItemBase {
    private static final String DEFAULT_VALUE = "-1";

    // 标识冷启动时 至少启动了用户，进程和任务中的一个
    public static int SPACE_USER_EXIST = 1;

    public static int APP_PROCESS_EXIST = 1 << 1;

    public static int APP_TASK_EXIST = 1 << 2;

    /**
     * All three bits set (value 7): nothing was cleared, which getStartStatus reports as "1".
     */
    private static final int HOT_START = SPACE_USER_EXIST | APP_PROCESS_EXIST | APP_TASK_EXIST;

    // 冷热启动状态
    private int mStartStatus = HOT_START;

    // 启动方式
    private String mFromActivity = "";

    private boolean mNeedReport = true;

    // 登录状态
    private String mAuthType = DEFAULT_VALUE;

    /**
     * When true, doReport reads the auth result from settings just before reporting, overwriting
     * mAuthType.
     */
    private boolean mNeedGetAuth = false;

    public enum ReportType {
        TYPE_COLD_START,
        TYPE_FROM_ACTIVITY,
        TYPE_AUTH_TYPE,
        TYPE_NEED_REPORT,
        TYPE_START_TIME,
        TYPE_END_TIME,
        TYPE_RESET_DATA,
        TYPE_NEED_GET_AUTH,
        TYPE_DO_REPORT,;
    }

    @Override
    public void resetData() {
        super.resetData();
        mStartStatus = HOT_START;
        mNeedReport = false;
        mAuthType = DEFAULT_VALUE;
        mNeedGetAuth = false;
    }

    /**
     * Only value[0] is read, and only when its runtime type matches the case; a mismatched or null
     * argument leaves the state unchanged.
     */
    public void updateReportItem(ReportType type, Object... value) {
        switch (type) {
            case TYPE_COLD_START:
                if (value != null && (value[0] instanceof Integer)) {
                    excludeStatus((Integer) value[0]);
                }
                break;
            case TYPE_FROM_ACTIVITY:
                if (value != null && (value[0] instanceof String)) {
                    setFromActivity((String) value[0]);
                }
                break;
            case TYPE_AUTH_TYPE:
                if (value != null && (value[0] instanceof Integer)) {
                    setAuthType((Integer) value[0]);
                }
                break;
            case TYPE_NEED_REPORT:
                if (value != null && (value[0] instanceof Boolean)) {
                    setNeedReport((Boolean) value[0]);
                }
                break;
            case TYPE_NEED_GET_AUTH:
                if (value != null && (value[0] instanceof Boolean)) {
                    setNeedGetAuth((Boolean) value[0]);
                }
                break;
            default:
                // Types that take no argument.
                handleOtherCase(type, value);
                break;
        }
    }

    private void handleOtherCase(ReportType type, Object... value) {
        switch (type) {
            case TYPE_RESET_DATA:
                resetData();
                break;
            case TYPE_START_TIME:
                setStartTime();
                break;
            case TYPE_END_TIME:
                setEndTime();
                break;
            case TYPE_DO_REPORT:
                doReport();
                break;
        }
    }

    /**
     * Requires both the report flag and a start time, so a second TYPE_DO_REPORT right after a
     * report does nothing, since resetData has cleared both. If TYPE_END_TIME was never sent,
     * getCostTimeMillis stamps the end time at report time.
     */
    private void doReport() {
        if (mNeedReport && getStartTime() != 0) {
            if (mNeedGetAuth) {
                setAuthType(SettingsDbUtil.getAuthResult(GlobalContext.getThemedAppContext()));
            }
            // The entrance code is both the first JSON field and the input that lets
            // getStartStatus short-circuit for settings entry.
            int fromActivity = getFromActivity();
            ReportUtil.reportData(ReportConstants.ENTER_PARALLEL_SPACE_ID,
                    ReportConstants.ENTER_PARALLEL_FORMAT,
                    String.valueOf(fromActivity),
                    getStartStatus(fromActivity),
                    mAuthType,
                    getCostTimeMillis());
            resetData();
        }
    }

    //判断是否是冷起
    private String getStartStatus(int fromActivity) {
        // Maps the remaining bits to a code: 7 (nothing cleared) gives "1"; only the task bit
        // cleared (3) gives "2"; process and task cleared (1) gives "3"; user and task both
        // cleared gives "0" whatever the process bit is; other combinations, such as only the
        // process bit cleared (5), fall through to "-1". Entry from settings returns "2" before
        // any bit is checked.
        LogUtils.info("EnterReportItem", "getStartStatus " + mStartStatus);
        //设置进入，一定是冷启动
        if (fromActivity == ReportConstants.FROM_SETTING) {
            return "2";
        }

        if (!isSameStartStatus(SPACE_USER_EXIST) && !isSameStartStatus(APP_TASK_EXIST)) {
            return "0";
        }

        if (mStartStatus == HOT_START) {
            return "1";
        }

        //user处于exist，进程和任务中，至至少一个为不存在，即冷启动状态。
        if (isSameStartStatus(SPACE_USER_EXIST) && isSameStartStatus(APP_PROCESS_EXIST)
                && !isSameStartStatus(APP_TASK_EXIST)) {
            return "2";
        }

        if (isSameStartStatus(SPACE_USER_EXIST) && !isSameStartStatus(APP_PROCESS_EXIST)
                && !isSameStartStatus(APP_TASK_EXIST)) {
            return "3";
        }

        return DEFAULT_VALUE;
    }

    private void excludeStatus(int flag) {
        // Clears the given bits; clearing an already-clear bit has no effect, and only resetData
        // sets bits again.
        mStartStatus &= (~flag);
    }

    private boolean isSameStartStatus(int flag) {
        return (mStartStatus & flag) != 0;
    }

    public boolean isNeedReport() {
        return mNeedReport;
    }

    // 获取二开空间启动方式
    private int getFromActivity() {
        // Unknown entrance strings fall through with -1, the same value as an empty or null one.
        int fromReportValue = -1;
        if (mFromActivity == null || mFromActivity.isEmpty()) {
            return fromReportValue;
        }
        if (mFromActivity.equals("fromLauncher")) {
            fromReportValue = ReportConstants.FROM_LAUNCHER;
        } else if (mFromActivity.equals("fromSetting")) {
            fromReportValue = ReportConstants.FROM_SETTING;
        } else if (mFromActivity.equals("fromLauncherTouchLarge")) {
            fromReportValue = ReportConstants.FROM_GESTURE;
        }  else if (mFromActivity.equals("fromMagicOS72Sale")) {
            fromReportValue = ReportConstants.FROM_SALE_DEMO;
        } else if (mFromActivity.equals("fromTransferIntentActivity")) {
            //特有模式的穿梭，不做统计。
            fromReportValue = -1;
        } else if (mFromActivity.equals("fromLauncherHomeSwipe")) {
            fromReportValue = ReportConstants.FROM_LAUNCHER_HOME_SWIPE;
        }
        return fromReportValue;
    }

    // 获取账号状态
    private void setAuthType(int authResult) {
        // Maps the raw auth result to the reported code: 1 to VERIFY_FINGERPRINT (0), 2 to 3, 4 to
        // 2, and 8 to VERIFY_FACE (1). Any other value, including combined bits such as 3, becomes
        // -1.
        int reportType =  -1;
        if (authResult == 1) {
            reportType = ReportConstants.VERIFY_FINGERPRINT;
        } else if (authResult == 2) {
            reportType = 3;
        } else if (authResult == 4) {
            reportType = 2;
        } else if (authResult == 8) {
            reportType = ReportConstants.VERIFY_FACE;
        }
        mAuthType = String.valueOf(reportType);
    }

    private void setNeedReport(boolean needReport) {
        this.mNeedReport = needReport;
    }

    private void setFromActivity(@NonNull String callPkg) {
        mFromActivity = callPkg;
    }

    private void setNeedGetAuth(boolean isInitMode) {
        // True only in init mode while no auth type has been set yet, so TYPE_AUTH_TYPE must be
        // sent before this for a known value to suppress the settings lookup.
        mNeedGetAuth = isInitMode && DEFAULT_VALUE.equals(mAuthType);
    }
}
