/*
 * Shared event ids, JSON format strings and code values for the parallel-space event reports. Each
 * format string is filled by ReportUtil.reportData with String.format, so the arguments must
 * follow the placeholder order and types. A %s field takes any value as text and sits inside
 * quotes in the JSON; a %d field needs an integer type and stays unquoted. The int and string
 * codes below are the values placed into those fields, and lookups in EnterReportItem and
 * ReportUtil map raw inputs onto some of them.
 */
package com.hihonor.parallelspace.common.reporter;

public class ReportConstants {
    /**
     * 特有模式上报埋点事件码、埋点参数
     */
    public static final int CREATE_PARALLEL_SPACE_ID = 992311001;

    /**
     * Filled as a result string, a cost time integer, then the creation source string.
     */
    public static final String CREATE_PARALLEL_SPACE_FORMAT =
        "{\"result\":\"%s\", \"cost_time\":%d, \"from\":\"%s\"}";

    public static final int DELETE_PARALLEL_SPACE_ID = 992311002;

    public static final String DELETE_PARALLEL_SPACE_FORMAT =
        "{\"result\":\"%s\", \"cost_time\":%d, \"migrate_data\":\"%s\"}";

    public static final int ENTER_PARALLEL_SPACE_ID = 992311005;

    /**
     * Filled by EnterReportItem.doReport with the entrance code, start-status code, auth type code
     * and elapsed milliseconds, in that order; cost_time uses %d, so the int from
     * getCostTimeMillis fits.
     */
    public static final String ENTER_PARALLEL_FORMAT =
        "{\"entrance\":\"%s\", \"cold_start\":\"%s\", \"auth_type\":\"%s\", \"cost_time\":%d}";

    public static final int COPY_APPLICATIONS = 992311008;

    /**
     * op_type and copy_direction are fixed at "0"; only the application name, cost and risk type
     * are supplied, and the last two must be integers.
     */
    public static final String COPY_APPLICATIONS_FORMAT =
        "{\"op_type\":\"0\", \"copy_direction\":\"0\", \"application_name\":\"%s\", \"op_cost\":%d, \"risk_type\":%d}";

    public static final int MOVE_FILES_ID = 992311007;

    /**
     * Six arguments: operation and direction codes as strings (the string constants that follow
     * fit these), a file type string, then file count, size and cost as integers.
     */
    public static final String MOVE_FILES_FORMAT = "{\"op_type\":\"%s\", \"move_direction\":\"%s\", \"file_type\":\"%s\", \"file_count\":%d, \"file_size\":%d, \"op_cost\":%d}";

    public static final String DRAG_OPERATION_VALUE = "0";

    public static final String MOVE_OPERATION_VALUE = "1";

    public static final String INTELLIGENT_FLOW_OPERATION_VALUE = "2";

    public static final String DIRECTION_FROM_MAIN_VALUE = "0";

    public static final String DIRECTION_TO_MAIN_VALUE = "1";

    public static final int SET_PASS_CODE_ID = 992311003;

    /**
     * Filled by ReportUtil.reportSetCode with the mapped code passed as a decimal string.
     */
    public static final String SET_PASSCODE_FORMAT = "{\"passcode\":\"%s\"}";

    /**
     * Auth codes produced by EnterReportItem.setAuthType, which maps raw result 1 to this value
     * and raw result 8 to VERIFY_FACE.
     */
    public static final int VERIFY_FINGERPRINT = 0;

    public static final int VERIFY_FACE = 1;

    /**
     * Codes reportSetCode sends after getAuthTypeForReport: raw 8 becomes SET_PASSCODE_CUSTOM_PIN,
     * 4 stays SET_PASSCODE_FINGERPRINT, and 2 becomes SET_PASSCODE_FACE.
     */
    public static final int SET_PASSCODE_CUSTOM_PIN = 2;

    public static final int SET_PASSCODE_FINGERPRINT = 4;

    public static final int SET_PASSCODE_FACE = 8;

    public static final int IS_HIDDEN_ENTRANCE_ID = 992311004;

    /**
     * Single %s field; the desktop icon codes that follow are strings, so they fit it directly.
     */
    public static final String IS_HIDE_ENTRANCE_FORMAT = "{\"is_hide\":\"%s\"}";

    public static final String HIDE_DESKTOP_ICON = "0";

    public static final String SHOW_DESKTOP_ICON = "1";

    public static final int START_THIRD_APPLICATION_ID = 992311006;

    public static final String START_APPLICATION_FORMAT = "{\"application_name\":\"%s\"}";

    public static final int MODIFY_PWD_OR_PROBLEM = 992311009;

    /**
     * modify_event takes one of the two int codes that follow through %d; result is a string.
     */
    public static final String MODIFY_CUSTOM_OR_PROBLEM_FORMAT = "{\"modify_event\":%d, \"result\":\"%s\"}";

    public static final int MODIFY_CUSTOM_PASSWORD = 0;

    public static final int MODIFY_CUSTOM_PROTECT_QUESTION = 1;

    public static final int CLICK_PSPACE_SETTING_MENU = 992311010;

    public static final String CLICK_PSPACE_SETTING_MENU_FORMAT = "{\"click_event\":%d}";

    public static final int CLICK_PSPACE_SETTING_SWITCH = 992311011;

    public static final String CLICK_PSPACE_SETTING_SWITCH_FORMAT = "{\"click_event\":%d, \"result\":\"%s\"}";

    public static final int EXIT_PARALLEL_SPACE = 992311012;

    /**
     * Built by concatenation into one format of four fields; show_confirm and check_nodisplay take
     * string values such as the confirm-dialog and check-box codes below.
     */
    public static final String EXIT_PARALLEL_SPACE_FORMAT = "{\"result\":\"%s\", \"cost_time\":%d,"
        + " \"show_confirm\":\"%s\", \"check_nodisplay\":\"%s\"}";

    /**
     * Entrance codes that EnterReportItem.getFromActivity derives from the entrance string;
     * FROM_SETTING also forces start status "2".
     */
    public static final int FROM_LAUNCHER = 0;

    public static final int FROM_SETTING = 1;

    public static final int FROM_GESTURE = 2;

    public static final int FROM_SALE_DEMO = 3;

    public static final int FROM_LAUNCHER_HOME_SWIPE = 4;

    /**
     * Same value as the -1 that getFromActivity returns for empty or unknown entrance strings.
     */
    public static final int FROM_OTHER = -1;

    public static final String SHOW_CONFIRM_DIALOG = "1";

    public static final String HIDE_CONFIRM_DIALOG = "0";

    public static final String CHECKED_CHECK_BOX = "1";

    public static final String UNCHECKED_CHECK_BOX = "0";

    public static final int CONFIGURATION_CHANGED_RESULT = 992311019;

    /**
     * Both fields are %d, so the int codes that follow are passed directly.
     */
    public static final String CONFIGURATION_CHANGED_RESULT_FORMAT = "{\"cfg\":%d, \"result\":%d}";

    public static final int WALLPAPER_CONFIGURATION_CHANGED = 0;

    public static final int CONFIGURATION_CHANGED_SUCCESS = 0;

    public static final int CONFIGURATION_CHANGED_FAILED = 1;

    /**
     * The creation-source values that follow are strings, unlike the integer entrance codes above.
     */
    public static final String KEY_CREATE_FROM = "key_create_from";

    public static final String FROM_PRIVATE_SPACE_CREATE = "2";

    public static final String FROM_FOLDER_SCREEN_AREA_CREATE = "3";

    public static final String FROM_HONOR_TIPS_CREATE = "4";

    public static final String FROM_GESTURE_INTRO_CREATE = "1";

    public static final String FROM_SETTING_CREATE = "0";

    public static final String FROM_SELF_SHORTCUT_CREATE = "14";

    public static final int SEARCH_FUNC_ID = 992311018;

    public static final int SEARCH_FUNC_MATCH = 0;

    public static final int SEARCH_FUNC_NOT_MATCH = 1;

    public static final int SEARCH_FUNC_PAGE_APPLIST = 0;

    /**
     * Both page and result are integers, so SEARCH_FUNC_PAGE_APPLIST and the match codes fit
     * directly.
     */
    public static final String SEARCH_FUNC_FORMAT = "{\"page\":%d, \"result\":%d}";

    /**
     * Sent by ReportUtil.reportCustomerFunc as a key-value HiEvent with guide_from, action and
     * notips fields, not through a format string.
     */
    public static final int CUSTOMER_FUNC_ID = 992311015;

    public static final int CLICK_TIPS_ICON = 0;

    public static final int CLICK_CREATE_GUIDE_LEARN_MORE = 2;

    public static final int MENU_PERMISSION_MANAGER = 0;

    public static final int MENU_WALLPAPER_MANAGER = 1;

    public static final int MENU_CLONE = 2;

    public static final int MENU_LOCK_TIME = 3;

    public static final int LOCK_TIME = 2;

    public static final int NOTIFICATION_CONTENT = 3;

    public static final int CLEAN_INPUTMETHOD = 4;

    public static final int DESKTOP_LAYOUT = 5;

    public static final int MENU_LOCK_TIME_AND_PSW = 13;

    public static final int MENU_DESKTOP_LAYOUT = 5;

    public static final int MENU_PREVENT_LOCATION_TRACKING = 6;

    public static final int MENU_PREVENT_AD_TRACKING = 7;

    public static final int SIM_MANAGEMENT_CALL = 7;

    public static final int SIM_MANAGEMENT_ISOLATION = 6;

    public static final int SIM_MANAGEMENT_MSS = 8;



    public static final int CARD_SIM_MANAGEMENT = 8;

    public static final int CARD_OFFLINE_INPUTMETHOD = 9;

    public static final int CARD_DESKTOP_ICON = 10;

    public static final int CARD_DESKTOP_SETTING = 11;

    public static final int CARD_PREVENT_TRACKING = 12;

    public static final int CARD_NOTIFICATION_CONTENT = 4;

    public static final int TRACELESS_HIDE_RECENT = 9;

    public static final int TRACELESS_HIDE_SETTING = 10;

    public static final int TRACELESS_HIDE_MAGIC_PORTAL = 11;

    public static final int TRACELESS_HIDE_ALL = 12;

    /**
     * Event id used by ReportUtil.reportErrorFunc for its key-value error event.
     */
    public static final int REPORT_CALL_FUNC_ID = 940101028;

    // 升级弹窗入口，主界面点击行为统计
    // event id
    public static final int CLICK_WHATS_NEW = 992311021;

    // event value
    // 点击取消
    public static final int CLICK_WHATS_NEW_CANCEL = 0;

    // 点击了解详情
    public static final int CLICK_WHATS_NEW_DIALOG_LEARN_MORE = 1;

    // 点击创建失败的了解详情
    public static final int CLICK_WHATS_NEW_FAILED = 2;

    // 点击创建成功的按钮
    public static final int CLICK_WHATS_NEW_SUCCESS = 1;

    // 上报格式{"type":%d, "action":%d}
    public static final String CLICK_WHATS_NEW_FORMAT = "{\"type\":%d, \"action\":%d}";

    /**
     * Result strings for the %s result fields in the formats above.
     */
    public static final String RESULT_OK = "0";

    public static final String RESULT_FAILED = "1";

    public static final String RESULT_CANCELED = "2";
}
