package app.ui.handlers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.velvara.ralletro.ui.CloseDayActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class CloseDayDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final CloseDayActivity activity;

    public CloseDayDateSetListener(CloseDayActivity closeDayActivity) {
        this.activity = closeDayActivity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = CloseDayActivity.initialIndex;
        CloseDayActivity closeDayActivity = this.activity;
        Intrinsics.checkNotNullParameter(closeDayActivity, "this$0");
        // DatePicker months are 0-based, hence the +1. Fields are zero-padded, so month index 0
        // and day 5 become "-01-05".
        closeDayActivity.date = String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i), Integer.valueOf(i2 + 1), Integer.valueOf(i3)}, 3));
        // Views are refreshed so they show the newly chosen date.
        closeDayActivity.refreshViews();
    }
}
