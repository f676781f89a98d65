package dates;

import java.util.Calendar;

/**
 * Local-midnight bounds of days and months, for the periods of the history and insights screens.
 */
public final class PeriodBounds {

    private PeriodBounds() {
    }

    /** Local midnight at the start of today. */
    public static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    /** Local midnight of today moved by offsetDays days: 0 today, -1 yesterday, 1 tomorrow. */
    public static long dayStart(int offsetDays) {
        Calendar calendar = startOfToday();
        calendar.add(5, offsetDays);
        return calendar.getTimeInMillis();
    }

    /** Local midnight on the 1st of this month moved by offsetMonths months. */
    public static long monthStart(int offsetMonths) {
        Calendar calendar = startOfToday();
        calendar.set(5, 1);
        calendar.add(2, offsetMonths);
        return calendar.getTimeInMillis();
    }
}
