// Stand-in for com.google.android.material.datepicker.Month (Material Components): a calendar month,
// held as the UTC midnight of its first day. The Calendar constructor is public here because callers
// use it directly.
package com.google.android.material.datepicker;

import java.util.Calendar;

public final class Month implements Comparable<Month> {
    private final Calendar firstOfMonth;
    final int month;
    final int year;
    final int daysInMonth;
    final long timeInMillis;

    public Month(Calendar rawCalendar) {
        firstOfMonth = UtcDates.getUtcCalendar();
        firstOfMonth.set(rawCalendar.get(Calendar.YEAR), rawCalendar.get(Calendar.MONTH), 1);
        month = firstOfMonth.get(Calendar.MONTH);
        year = firstOfMonth.get(Calendar.YEAR);
        daysInMonth = firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        timeInMillis = firstOfMonth.getTimeInMillis();
    }

    public static Month create(long timeInMillis) {
        Calendar calendar = UtcDates.getUtcCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return new Month(calendar);
    }

    static Month create(int year, int month) {
        Calendar calendar = UtcDates.getUtcCalendar();
        calendar.set(year, month, 1);
        return new Month(calendar);
    }

    // UTC midnight of the last day of the month.
    long getLastDay() {
        return timeInMillis + (daysInMonth - 1) * 86400000L;
    }

    @Override
    public int compareTo(Month other) {
        return firstOfMonth.compareTo(other.firstOfMonth);
    }
}
