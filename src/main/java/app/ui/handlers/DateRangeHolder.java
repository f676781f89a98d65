/*
 * Adapts a date-picker confirm-button listener to a Kotlin function callback, handing the picked
 * selection unchanged to the wrapped callback.
 */
package app.ui.handlers;

import app.callbacks.ActivityCallback;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.jvm.functions.Function1;

public final class DateRangeHolder implements MaterialPickerOnPositiveButtonClickListener {
    public final Function1 callback;

    public DateRangeHolder(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        // For a range picker the selection holds the picked start and end together; nothing is
        // converted or checked here.
        this.callback.invoke(selection);
    }
}
