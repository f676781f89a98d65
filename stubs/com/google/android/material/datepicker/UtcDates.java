// Stand-in for com.google.android.material.datepicker.UtcDates (Material Components): dates as UTC
// midnights. Public here because callers reach it directly.
package com.google.android.material.datepicker;

import java.util.Calendar;
import java.util.TimeZone;

public class UtcDates {

    private UtcDates() {
    }

    static Calendar getUtcCalendar() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        return utc;
    }

    // Today's local date, at midnight UTC.
    public static Calendar getTodayCalendar() {
        Calendar local = Calendar.getInstance();
        Calendar today = getUtcCalendar();
        today.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return today;
    }

    static long canonicalYearMonthDay(long timeInMillis) {
        Calendar utc = getUtcCalendar();
        utc.setTimeInMillis(timeInMillis);
        Calendar day = getUtcCalendar();
        day.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return day.getTimeInMillis();
    }
}
