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
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Local midnight of today moved by offsetDays days: 0 today, -1 yesterday, 1 tomorrow. */
    public static long dayStart(int offsetDays) {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DATE, offsetDays);
        return calendar.getTimeInMillis();
    }

    /** Local midnight on the 1st of this month moved by offsetMonths months. */
    public static long monthStart(int offsetMonths) {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offsetMonths);
        return calendar.getTimeInMillis();
    }
}
