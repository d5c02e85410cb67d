package parallel;

import com.hihonor.parallelspace.common.reporter.ReportUtil;

/**
 * Event reports under the names the screens use, handed on to ReportUtil: JSON events go to
 * reportData, error and result codes to reportErrorFunc, the turn-on prompt to reportCustomerFunc.
 */
public final class EventReporter {
    /**
     * True while the desktop drags an icon; a long-press is refused and the drag view is kept
     * while it is set.
     */
    public static boolean dragInProgress = false;

    private EventReporter() {
    }

    /**
     * Reports a JSON event built from the format and its arguments.
     */
    public static void report(int eventId, String format, Object... args) {
        ReportUtil.reportData(eventId, format, args);
    }

    /**
     * Reports an error or result code of the given type.
     */
    public static void report(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportEvent(int eventId, String format, Object... args) {
        ReportUtil.reportData(eventId, format, args);
    }

    public static void reportData(int eventId, String format, Object... args) {
        ReportUtil.reportData(eventId, format, args);
    }

    public static void reportFormatted(int eventId, String format, Object... args) {
        ReportUtil.reportData(eventId, format, args);
    }

    public static void reportCode(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportError(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportFault(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportResult(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportState(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportStatus(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    public static void reportTransferError(int type, int code) {
        ReportUtil.reportErrorFunc(type, code);
    }

    /**
     * Reports the turn-on prompt's answer: where it came from, the action and the no-tips value.
     */
    public static void reportCustomerDialog(int from, int type, int value) {
        ReportUtil.reportCustomerFunc(from, type, value);
    }
}
