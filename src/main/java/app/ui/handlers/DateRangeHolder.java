package app.ui.handlers;

import app.ui.lambdas.ActivityCallback;

/**
 * Wraps the callback that HistoryClickListener registers on the date picker for range selection.
 */
public final class DateRangeHolder {
    public final A4.l_2 callback;

    public DateRangeHolder(ActivityCallback callback) {
        this.callback = callback;
    }
}
