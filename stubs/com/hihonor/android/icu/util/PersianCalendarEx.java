// Stand-in for the vendor framework's Persian calendar: hands on to android.icu.util.Calendar.
package com.hihonor.android.icu.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Locale;

/**
 * A Persian calendar for a locale, built by ICU from the locale's "calendar=persian" keyword.
 */
public final class PersianCalendarEx {
    private PersianCalendarEx() {
    }

    public static Calendar getPersianCalendar(Locale locale) {
        return Calendar.getInstance(ULocale.forLocale(locale).setKeywordValue("calendar", "persian"));
    }
}
