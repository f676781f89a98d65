package app.ui.handlers;

import app.ui.lambdas.ActivityCallback;

import kotlin.jvm.functions.Function1;

/**
 * Wraps the callback that HistoryClickListener registers on the date picker for range selection.
 */
public final class DateRangeHolder {
    public final Function1 callback;

    public DateRangeHolder(ActivityCallback callback) {
        this.callback = callback;
    }
}
