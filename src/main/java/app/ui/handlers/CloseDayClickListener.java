package app.ui.handlers;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import branches.BranchRepository;
import app.ralletro.util.CashbookRepository;
import app.ralletro.util.CashbookEntry;
import app.ralletro.util.RangeTotalFunction;
import app.tasks.EntryComparator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.CloseDayActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 picks the date, 1 saves the day close, and any other value asks for confirmation before
 * deleting.
 */
public final class CloseDayClickListener implements View.OnClickListener {
    public final int action;
    public final CloseDayActivity activity;

    public CloseDayClickListener(CloseDayActivity closeDayActivity, int i) {
        this.action = i;
        this.activity = closeDayActivity;
    }

    @Override
    public final void onClick(View view) {
        CloseDayActivity closeDayActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = CloseDayActivity.initialIndex;
                Intrinsics.checkNotNullParameter(closeDayActivity, "this$0");
                // The picker opens on the current date. Calendar fields 1, 2 and 5 are YEAR,
                // 0-based MONTH and DAY_OF_MONTH.
                Calendar instance = Calendar.getInstance();
                CashbookRepository cashbookRepository = CashbookRepository.INSTANCE;
                instance.setTimeInMillis(CashbookRepository.parseDayMillis(closeDayActivity.date));
                DatePickerDialog datePickerDialog = new DatePickerDialog(closeDayActivity, new CloseDayDateSetListener(closeDayActivity), instance.get(1), instance.get(2), instance.get(5));
                // Future days cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Earliest selectable day: first day of the month, twelve months back
                Calendar instance2 = Calendar.getInstance();
                // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, zeroed so the
                // minimum is midnight. Any day in month M gives the 1st of M one year earlier.
                instance2.set(11, 0);
                instance2.set(12, 0);
                instance2.set(13, 0);
                instance2.set(14, 0);
                instance2.set(5, 1);
                instance2.add(2, -12);
                datePicker.setMinDate(instance2.getTimeInMillis());
                datePickerDialog.show();
                return;
            case 1:
                int i2 = CloseDayActivity.initialIndex;
                Intrinsics.checkNotNullParameter(closeDayActivity, "this$0");
                CashbookEntry readEntry = closeDayActivity.readEntry();
                // An unreadable form shows a toast and saves nothing.
                if (readEntry == null) {
                    Toast.makeText(closeDayActivity, R.string.close_day_invalid, 1).show();
                    return;
                }
                CashbookRepository cashbookRepository2 = CashbookRepository.INSTANCE;
                // Load, change and save all happen while holding the repository monitor, so other
                // code synchronized on it cannot interleave with them.
                synchronized (cashbookRepository2) {
                    List<CashbookEntry> loadAll = cashbookRepository2.loadAll(closeDayActivity);
                    String str = readEntry.branch;
                    // A branch that no longer exists is stored under "" instead.
                    if (!BranchRepository.isKnownBranch(closeDayActivity, str)) {
                        str = "";
                    }
                    CashbookEntry a = CashbookEntry.copy(readEntry, str, 0L, 253);
                    CollectionsKt.removeAll(loadAll, new EntryComparator(a, closeDayActivity, str, 2));
                    // The previous close for this branch is looked up before the new entry is
                    // added, and it feeds buildFigures.
                    CashbookEntry latestBefore = cashbookRepository2.latestBefore(closeDayActivity, a.date, str);
                    a = CashbookEntry.copy(a, (String) null, CashbookRepository.buildFigures(a, latestBefore, new RangeTotalFunction(1, closeDayActivity, str)).digital, 127);
                    // This cast requires loadAll to return an ArrayList; any other list type
                    // throws ClassCastException.
                    ArrayList arrayList = (ArrayList) loadAll;
                    arrayList.add(a);
                    // Pruning runs after the add, so the new entry is subject to it too.
                    CashbookRepository.pruneOldEntries(loadAll);
                    CashbookRepository.saveAll(closeDayActivity, loadAll);
                }
                // The screen closes only after the save has finished.
                closeDayActivity.finish();
                return;
            default:
                int i3 = CloseDayActivity.initialIndex;
                Intrinsics.checkNotNullParameter(closeDayActivity, "this$0");
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(closeDayActivity);
                alertDialogBuilder.setMessage(R.string.close_day_delete_title);
                // Deletion runs only from the confirm button, through DialogButtonListener action
                // 1.
                alertDialogBuilder.setPositiveButton(R.string.close_day_delete, new DialogButtonListener(closeDayActivity, 1));
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                alertDialogBuilder.show();
                return;
        }
    }
}
