package app.ui.handlers;

import android.os.Bundle;
import android.view.View;

import app.ui.lambdas.ActivityCallback;
import com.velvara.ralletro.ui.HistoryActivity;
import com.google.android.material.chip.ChipGroup;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Click handler for the history screen. Action 0 opens the date-range picker, and any other action
 * re-checks the default chip.
 */
public final class HistoryClickListener implements View.OnClickListener {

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
                int rangeMode = HistoryActivity.defaultRangeMode;
                B4.i.e(historyActivity, "this$0");
                com.google.android.material.datepicker.a_2 constraintsBuilder = new com.google.android.material.datepicker.a_2();
                constraintsBuilder.a = com.google.android.material.datepicker.a_2.f;
                constraintsBuilder.b = com.google.android.material.datepicker.a_2.g;
                constraintsBuilder.e = new com.google.android.material.datepicker.h(Long.MIN_VALUE);
                // Selectable range starts on the first day of the previous month
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
                // Clearing them puts the lower bound at local midnight.
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                calendar.set(14, 0);
                // Day 1 is set before stepping back a month. On 15 March at 14:30 this gives 1
                // February at 00:00:00.000.
                calendar.set(5, 1);
                calendar.add(2, -1);
                constraintsBuilder.a = calendar.getTimeInMillis();
                // The upper bound is the current instant, so later dates fall outside the
                // selectable range.
                constraintsBuilder.b = System.currentTimeMillis();
                long todayMillis = com.google.android.material.datepicker.C_2.d().getTimeInMillis();
                constraintsBuilder.e = new com.google.android.material.datepicker.g_2(todayMillis);
                com.google.android.material.datepicker.c_2 constraints = constraintsBuilder.a();
                com.google.android.material.datepicker.z_2 selector = new com.google.android.material.datepicker.z_2();
                // The opening month is computed only when the constraints carry none. The current
                // month is used only if it passes the same bounds test against startMonth and
                // endMonth; otherwise the picker opens on startMonth.
                if (constraints.d == null) {
                    // Choose the month the picker opens on
                    boolean empty = selector.c().isEmpty();
                    com.google.android.material.datepicker.s_2 endMonth = constraints.b;
                    com.google.android.material.datepicker.s_2 startMonth = constraints.a;
                    com.google.android.material.datepicker.s_2 month;
                    if (empty || (month = com.google.android.material.datepicker.s_2.d((Long) selector.c().iterator().next()))
                            .b(startMonth) < 0 || month.b(endMonth) > 0) {
                        com.google.android.material.datepicker.s_2 currentMonth = new com.google.android.material.datepicker.s_2(com.google.android.material.datepicker.C_2.d());
                        month = currentMonth.b(startMonth) >= 0 && currentMonth.b(endMonth) <= 0 ? currentMonth : startMonth;
                    }
                    constraints.d = month;
                }
                com.google.android.material.datepicker.q_2 picker = new com.google.android.material.datepicker.q_2<>();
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
                picker.L(bundle);
                ActivityCallback rangeCallback = new ActivityCallback(historyActivity, 5);
                DateRangeHolder dateRangeHolder = new DateRangeHolder(rangeCallback);
                picker.t0.add(dateRangeHolder);
                // With action 1 this listener takes the default branch of onClick, which re-checks
                // the default chip.
                HistoryClickListener historyClickListener = new HistoryClickListener(historyActivity, 1);
                picker.u0.add(historyClickListener);
                CancelDispatcher cancelDispatcher = new CancelDispatcher(historyActivity, 0);
                picker.v0.add(cancelDispatcher);
                d0.F_2 fragmentManager = historyActivity.w();
                picker.q0 = false;
                picker.r0 = true;
                fragmentManager.getClass();
                d0.a_2 transaction = new d0.a_2(fragmentManager);
                transaction.o = true;
                transaction.e(0, picker, "range", 1);
                transaction.d(false);
                return;
            }
            // Every action other than 0 lands here, including the action 1 listener registered on
            // the picker.
            default: {
                int rangeMode = HistoryActivity.defaultRangeMode;
                B4.i.e(historyActivity, "this$0");
                ChipGroup chipGroup = historyActivity.chipGroup;
                // If B4.i.h returns, throw null still raises a NullPointerException, so this path
                // never continues with a null group.
                if (chipGroup == null) {
                    B4.i.h("chips");
                    throw null;
                }
                // Check the default chip again
                int defaultChipId = historyActivity.defaultChipId;
                f2.a_2 checkableGroup = chipGroup.r;
                f2.h checkable = (f2.h) ((HashMap) checkableGroup.c).get(defaultChipId);
                // Nothing changes when no checkable is registered under defaultChipId or when
                // a(checkable) returns false. d() runs only after a successful call.
                if (checkable != null && checkableGroup.a(checkable)) {
                    checkableGroup.d();
                }
                return;
            }
        }
    }
}
