/*
 * Works out today's date in the local calendar the user chose and returns it as a short date
 * string for the time card. getLocalCalender is the public entry point. It reads the calendar id
 * from system settings through getLocalCalenderId, then maps that id to a new ICU Calendar for the
 * default locale, which starts at the current time. For the four Islamic ids, it shifts that time
 * by a day offset read from a second system setting. Finally it formats the result with
 * formatDate. isLocalCalenderOn uses the same id lookup and reports false for the default, none,
 * Korean and Vietnam ids.
 */
package com.hihonor.parallelspace.launcher.timecard;

import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.util.BuddhistCalendar;
import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.HebrewCalendar;
import android.icu.util.IndianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.JapaneseCalendar;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.icu.util.PersianCalendarEx;
import parallel.LogUtils;

import java.util.Locale;

/**
 * 实现农历获取功能
 */
public class LocalCalendar {
    private static final String KEY_ISLAMIC_ERROR_CORRECTION = "error_correction_key";
    /**
     * Evaluates to 86,400,000, which fits in an int. In getLocalCalender it is multiplied by an
     * int day count, and the long constant promotes that product to long.
     */
    private static final long MILLISECONDS_PER_DAY = 24 * 1000 * 60 * 60;
    private static final String TAG = "LocalCalendar";
    private static final String KEY_CALENDAR_DISPLAY_ID = "subscription_calendar_display_id";
    /**
     * This id, CALENDAR_ID_NO_CALENDAR_SELECTED, CALENDAR_ID_KOREAN and CALENDAR_ID_VIETNAM make
     * isLocalCalenderOn return false.
     */
    private static final String CALENDAR_ID_DEFAULT = "-0001";
    private static final String CALENDAR_ID_NO_CALENDAR_SELECTED = "0000";
    private static final String CALENDAR_ID_ISLAMIC_ARABIC = "0010";
    private static final String
        CALENDAR_ID_ISLAMIC_CHINESE = "0011";
    private static final String CALENDAR_ID_ISLAMIC_ENGLISH = "0012";
    private static final String CALENDAR_ID_CHINESE_LUNAR = "0001";
    private static final String CALENDAR_ID_BUDDHIST = "0013";
    private static final String CALENDAR_ID_HEBREW = "0017";
    private static final String CALENDAR_ID_PERSIAN = "0014";
    /**
     * Neither this id nor CALENDAR_ID_VIETNAM has a case in getInstanceByCalendarId, so both map
     * to a null Calendar.
     */
    private static final String CALENDAR_ID_KOREAN = "0015";
    private static final String CALENDAR_ID_VIETNAM = "0020";
    private static final String CALENDAR_ID_JAPANESE = "0016";
    private static final String CALENDAR_ID_INDIAN = "0018";
    private static final String CALENDAR_ID_ISLAMIC = "0019";

    /**
     * CALENDAR_TYPE
     */
    public enum CalendarType {
        CHINESE_CALENDAR,
        JAPANESE_CALENDAR,
        PERSIAN_CALENDAR,
        HEBREW_CALENDAR,
        ISLAMIC_CALENDAR,
        BUDDHIST_CALENDAR,
        INDIAN_CALENDAR
    }

    /**
     * 日期格式化
     *
     * @param calendar calendar 日历
     * @return String
     */
    private static String formatDate(Calendar calendar) {
        // A null calendar gives a null string, not the empty string that getLocalCalender returns
        // for a missing id.
        if (calendar == null) {
            LogUtils.error(TAG, "invalid param calendar. ");
            return null;
        }
        // A time style of -1 is ICU's DateFormat.NONE, so only the short date is rendered, with no
        // time part.
        DateFormat dateFormat = calendar.getDateTimeFormat(
            DateFormat.SHORT, -1, Locale.getDefault());
        return dateFormat.format(calendar);
    }

    /**
     * 获取当前日历
     *
     * @param type CalendarType
     * @param localeFormat Locale
     * @return Calendar
     */
    private static Calendar getInstance(CalendarType type, Locale localeFormat) {
        // Each ICU constructor here starts at the current time in the default time zone. That is
        // why getLocalCalender can format or correct the result without setting a time first.
        switch (type) {
            case CHINESE_CALENDAR:
                return new ChineseCalendar(localeFormat);
            case JAPANESE_CALENDAR:
                return new JapaneseCalendar(localeFormat);
            case PERSIAN_CALENDAR:
                return PersianCalendarEx.getPersianCalendar(localeFormat);
            case ISLAMIC_CALENDAR:
                return new IslamicCalendar(localeFormat);
            case HEBREW_CALENDAR:
                return new HebrewCalendar(localeFormat);
            case BUDDHIST_CALENDAR:
                return new BuddhistCalendar(localeFormat);
            case INDIAN_CALENDAR:
                return new IndianCalendar(localeFormat);
            default:
                return null;
        }
    }

    /**
     * getInstanceByCalendarId
     *
     * @param calendarId 日历id
     * @param localeFormat Locale
     * @return Calendar
     */
    private static Calendar getInstanceByCalendarId(String calendarId, Locale localeFormat) {
        if (calendarId == null || localeFormat == null) {
            LogUtils.error(TAG, "invalid param  " + calendarId);
            return null;
        }
        // The four Islamic ids share one IslamicCalendar type. Any id without a case returns null,
        // including the default, none, Korean and Vietnam ids.
        switch (calendarId) {
            case CALENDAR_ID_CHINESE_LUNAR:
                return getInstance(CalendarType.CHINESE_CALENDAR, localeFormat);
            case CALENDAR_ID_JAPANESE:
                return getInstance(CalendarType.JAPANESE_CALENDAR, localeFormat);
            case CALENDAR_ID_PERSIAN:
                return getInstance(CalendarType.PERSIAN_CALENDAR, localeFormat);
            case CALENDAR_ID_ISLAMIC_ARABIC:
            case CALENDAR_ID_ISLAMIC_ENGLISH:
            case CALENDAR_ID_ISLAMIC_CHINESE:
            case CALENDAR_ID_ISLAMIC:
                return getInstance(CalendarType.ISLAMIC_CALENDAR, localeFormat);
            case CALENDAR_ID_HEBREW:
                return getInstance(CalendarType.HEBREW_CALENDAR, localeFormat);
            case CALENDAR_ID_BUDDHIST:
                return getInstance(CalendarType.BUDDHIST_CALENDAR, localeFormat);
            case CALENDAR_ID_INDIAN:
                return getInstance(CalendarType.INDIAN_CALENDAR, localeFormat);
            default:
                return null;
        }
    }

    /**
     * getIslamicLocalCorrection
     *
     * @param context Context
     * @return int
     */
    private static int getIslamicLocalCorrection(Context context) {
        // The correction is stored as a string in Settings.System. A missing or empty value means
        // no shift.
        String correction = Settings.System.getString(
            context.getContentResolver(), KEY_ISLAMIC_ERROR_CORRECTION);
        if (TextUtils.isEmpty(correction)) {
            return 0;
        }
        int correctValue = 0;
        try {
            // An unparsable value leaves correctValue at 0, so a bad setting is logged and treated
            // as no correction.
            correctValue = Integer.parseInt(correction);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "getIslamicLocalCorrection NumberFormatException");
        }
        // Flips the sign for the subtraction in getLocalCalender. A stored "1" returns -1, and the
        // time becomes current minus -86,400,000 ms, one day later.
        return correctValue != 0 ? -correctValue : 0;
    }

    /**
     * 获取当前日期的本地日历显示
     *
     * @param context Context
     *
     * @param isGettingLunarDay toTrue,isGettingLunarDay
     * @return String 当前日历
     */
    public static String getLocalCalender(Context context, boolean isGettingLunarDay) {
        // A null or empty id returns "", while an id with no calendar mapping reaches formatDate
        // and returns null.
        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            LogUtils.error(TAG, "invalid param calendarId. ");
            return "";
        }
        Calendar calendar = getInstanceByCalendarId(calendarId, Locale.getDefault());
        // Only Islamic ids get the day correction. The null check also covers an id that
        // getInstanceByCalendarId could not map.
        if (isIslamicCalendar(calendarId) && calendar != null) {
            long currentTime = calendar.getTimeInMillis();
            int addedDays = getIslamicLocalCorrection(context);
            // Example: a stored "-2" gives addedDays 2, so correctTime is currentTime minus
            // 172,800,000 ms, two days earlier.
            long correctTime = currentTime - (isIslamicCalendar(calendarId)
                ? (addedDays * MILLISECONDS_PER_DAY) : 0);
            LogUtils.debug(TAG,
                "calendarId:" + calendarId + " addedDays:" + addedDays
                    + " currentTime:" + currentTime + " correctTime:" + correctTime);
            // Resetting the millis makes the calendar recompute its fields, so formatDate renders
            // the shifted day.
            calendar.setTimeInMillis(correctTime);
        }
        return formatDate(calendar);
    }

    /**
     * Settings.System.getString can return null. The Chinese lunar fallback applies only when the
     * setting is empty and the locale language contains "zh"; otherwise the empty or null value is
     * passed back.
     */
    private static String getLocalCalenderId(Context context) {
        String displayId = Settings.System.getString(context.getContentResolver(), KEY_CALENDAR_DISPLAY_ID);
        if (TextUtils.isEmpty(displayId) && isChinese()) {
            displayId = CALENDAR_ID_CHINESE_LUNAR;
        }
        return displayId;
    }

    private static boolean isChinese() {
        // Tests the default locale's language code for "zh", so it ignores region and script.
        return Locale.getDefault().getLanguage().contains("zh");
    }

    private static boolean isIslamicCalendar(String calendarId) {
        return CALENDAR_ID_ISLAMIC.equals(calendarId) || CALENDAR_ID_ISLAMIC_ARABIC.equals(calendarId)
            || CALENDAR_ID_ISLAMIC_CHINESE.equals(calendarId)
            || CALENDAR_ID_ISLAMIC_ENGLISH.equals(calendarId);
    }

    /**
     * Returns true for any non-empty id other than the four listed here.
     */
    private static boolean isLocalCalenderOn(Context context) {
        String calendarId = getLocalCalenderId(context);
        if (TextUtils.isEmpty(calendarId)) {
            LogUtils.error(TAG, "invalid param calendarId. ");
            return false;
        }
        if (CALENDAR_ID_DEFAULT.equals(calendarId)
            || CALENDAR_ID_NO_CALENDAR_SELECTED.equals(calendarId)
            || CALENDAR_ID_KOREAN.equals(calendarId)
            || CALENDAR_ID_VIETNAM.equals(calendarId)) {
            LogUtils.info(TAG, "id:" + calendarId + " LocalCalender Off");
            return false;
        }
        LogUtils.info(TAG, "id:" + calendarId + " LocalCalender On");
        return true;
    }
}
