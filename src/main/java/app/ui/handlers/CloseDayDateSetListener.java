/*
 * Receives the date chosen in the close-day picker, stores it on the activity as a zero-padded
 * year-month-day string and redraws the views.
 */
package app.ui.handlers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.velvara.ralletro.ui.CloseDayActivity;


public final class CloseDayDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final CloseDayActivity activity;

    public CloseDayDateSetListener(CloseDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        CloseDayActivity closeDayActivity = this.activity;
        // The picker's month is 0-based, hence the +1: month 0 and day 5 become "01" and "05".
        closeDayActivity.date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
        closeDayActivity.refreshViews();
    }
}
