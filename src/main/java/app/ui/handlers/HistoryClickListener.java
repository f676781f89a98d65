/*
 * Handles two history-screen clicks chosen by the action code. Action 0 builds and shows a
 * date-range picker limited to the days from the first of last month through today. Its confirm
 * button goes to the activity callback, its negative button to a new instance of this class with
 * action 1, and its dismissal to a cancel dispatcher. Any other action, including that negative
 * button, re-checks the activity's default chip in the chip group. Both paths read fields of the
 * activity, so its views and chip group must be set up before a click arrives.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.callbacks.ActivityCallback;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.Month;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.android.material.datepicker.UtcDates;
import com.google.android.material.internal.CheckableGroup;
import com.google.android.material.internal.MaterialCheckable;
import com.velvara.ralletro.ui.HistoryActivity;
import com.google.android.material.chip.ChipGroup;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 opens the range picker, and any other value re-checks the
     * default chip.
     */
    public final int action;
    public final HistoryActivity activity;

    public HistoryClickListener(HistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HistoryActivity historyActivity = this.activity;
        switch (this.action) {
            case 0: {
                // The default bounds and the forward validator set here are overwritten below
                // before build(), so only the later start, end and backward validator take effect.
                CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
                constraintsBuilder.start = CalendarConstraints.Builder.DEFAULT_START;
                constraintsBuilder.end = CalendarConstraints.Builder.DEFAULT_END;
                constraintsBuilder.validator = new DateValidatorPointForward(Long.MIN_VALUE);
                // Selectable range starts on the first day of the previous month
                Calendar calendar = Calendar.getInstance();
                // Clearing the time fields puts the lower bound at local midnight.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The day is set to 1 before the month is stepped back. A click on the 14th of a
                // month gives a lower bound of 00:00 local time on the 1st of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -1);
                constraintsBuilder.start = calendar.getTimeInMillis();
                // The upper bound is the moment of the click, so the current month is the last one
                // the picker can page to.
                constraintsBuilder.end = System.currentTimeMillis();
                long todayMillis = UtcDates.getTodayCalendar().getTimeInMillis();
                // Days after today's UTC date fail this validator and are shown as not selectable.
                constraintsBuilder.validator = new DateValidatorPointBackward(todayMillis);
                CalendarConstraints constraints = constraintsBuilder.build();
                RangeDateSelector selector = new RangeDateSelector();
                // openAt is filled only when the built constraints do not already carry an opening
                // month.
                if (constraints.openAt == null) {
                    // Choose the month the picker opens on
                    boolean empty = selector.getSelectedDays().isEmpty();
                    Month endMonth = constraints.end;
                    Month startMonth = constraints.start;
                    Month month;
                    // With a selection, the month of its first day is used if it lies between
                    // start and end. Otherwise the current UTC month is used when it is in range,
                    // falling back to startMonth. A selector with no days always takes this
                    // fallback.
                    if (empty || (month = Month.create((Long) selector.getSelectedDays().iterator().next()))
                            .compareTo(startMonth) < 0 || month.compareTo(endMonth) > 0) {
                        Month currentMonth = new Month(UtcDates.getTodayCalendar());
                        month = currentMonth.compareTo(startMonth) >= 0 && currentMonth.compareTo(endMonth) <= 0 ? currentMonth : startMonth;
                    }
                    constraints.openAt = month;
                }
                // The picker reads its whole setup from this argument bundle; options not set
                // explicitly are passed as zero resource ids or null texts.
                MaterialDatePicker picker = new MaterialDatePicker<>();
                Bundle bundle = new Bundle();
                bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                bundle.putParcelable("DATE_SELECTOR_KEY", selector);
                bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                bundle.putInt("TITLE_TEXT_RES_ID_KEY", com.velvara.ralletro.R.string.mtrl_picker_date_header_selected);
                bundle.putCharSequence("TITLE_TEXT_KEY", null);
                bundle.putInt("INPUT_MODE_KEY", 0);
                bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                picker.setArguments(bundle);
                // Confirming a range passes the selection to the activity through callback code 5.
                ActivityCallback rangeCallback = new ActivityCallback(historyActivity, 5);
                DateRangeHolder dateRangeHolder = new DateRangeHolder(rangeCallback);
                picker.onPositiveButtonClickListeners.add(dateRangeHolder);
                // The negative button reuses this class with action 1, which falls into the
                // default branch and re-checks the default chip.
                HistoryClickListener historyClickListener = new HistoryClickListener(historyActivity, 1);
                picker.onNegativeButtonClickListeners.add(historyClickListener);
                CancelDispatcher cancelDispatcher = new CancelDispatcher(historyActivity, 0);
                picker.onCancelListeners.add(cancelDispatcher);
                FragmentManager fragmentManager = historyActivity.getSupportFragmentManager();
                // getClass() throws a NullPointerException if the activity returned no fragment
                // manager, before show() is reached.
                fragmentManager.getClass();
                // The picker fragment is added under the tag "range".
                picker.show(fragmentManager, "range");
                return;
            }
            default: {
                ChipGroup chipGroup = historyActivity.chipGroup;
                // If throwUninitializedPropertyAccessException returns, throw null still raises a NullPointerException, so this path
                // never continues with a null group.
                if (chipGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("chips");
                    throw null;
                }
                // Check the default chip again
                int defaultChipId = historyActivity.defaultChipId;
                // The chip is looked up directly in the group's internal map of checkables, which
                // is keyed by view id.
                CheckableGroup checkableGroup = chipGroup.checkableGroup;
                MaterialCheckable checkable = (MaterialCheckable) ((HashMap) checkableGroup.checkables).get(defaultChipId);
                // Nothing changes when no checkable is registered under defaultChipId or when
                // checkInternal(checkable) returns false. onCheckedStateChanged() runs only after a successful call.
                if (checkable != null && checkableGroup.checkInternal(checkable)) {
                    checkableGroup.onCheckedStateChanged();
                }
                return;
            }
        }
    }
}
