/*
 * Handles three clicks on the close-day screen. Action 0 opens a date picker limited to the last
 * twelve months up to now. Action 1 validates the form and stores the entry, and any other action
 * asks before deleting through a DialogButtonListener of kind 1. Storing holds the
 * CashbookRepository lock for the whole load, edit, prune and save, so parallel saves cannot
 * interleave. The activity closes once the lock is released.
 */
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

public final class CloseDayClickListener implements View.OnClickListener {
    public final int action;
    public final CloseDayActivity activity;

    public CloseDayClickListener(CloseDayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CloseDayActivity closeDayActivity = this.activity;
        switch (this.action) {
            case 0:
                // The picker opens on the current date; MONTH is 0-based.
                Calendar shown = Calendar.getInstance();
                shown.setTimeInMillis(CashbookRepository.parseDayMillis(closeDayActivity.date));
                DatePickerDialog datePickerDialog = new DatePickerDialog(closeDayActivity, new CloseDayDateSetListener(closeDayActivity), shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
                // Setting the maximum to the current time makes future days unselectable.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Earliest selectable day: first day of the month, twelve months back
                Calendar earliest = Calendar.getInstance();
                // The time fields are zeroed so the minimum is midnight. Any day in month M gives the
                // 1st of M one year earlier.
                earliest.set(Calendar.HOUR_OF_DAY, 0);
                earliest.set(Calendar.MINUTE, 0);
                earliest.set(Calendar.SECOND, 0);
                earliest.set(Calendar.MILLISECOND, 0);
                earliest.set(Calendar.DAY_OF_MONTH, 1);
                earliest.add(Calendar.MONTH, -12);
                datePicker.setMinDate(earliest.getTimeInMillis());
                datePickerDialog.show();
                return;
            case 1:
                CashbookEntry readEntry = closeDayActivity.readEntry();
                // readEntry() returns null when the form cannot be read. The toast is shown and
                // the screen stays open with nothing saved.
                if (readEntry == null) {
                    Toast.makeText(closeDayActivity, R.string.close_day_invalid, Toast.LENGTH_LONG).show();
                    return;
                }
                CashbookRepository repository = CashbookRepository.INSTANCE;
                // All reads and writes of the stored list below happen under this one monitor.
                synchronized (repository) {
                    List<CashbookEntry> entries = repository.loadAll(closeDayActivity);
                    String branch = readEntry.branch;
                    // A branch the BranchRepository does not know is stored under the empty branch
                    // instead.
                    if (!BranchRepository.isKnownBranch(closeDayActivity, branch)) {
                        branch = "";
                    }
                    CashbookEntry entry = CashbookEntry.copy(readEntry, branch, 0L, 253);
                    // Entries that EntryComparator (kind 2) matches against the new entry are
                    // removed first, so the added entry takes their place instead of sitting
                    // beside them.
                    CollectionsKt.removeAll(entries, new EntryComparator(entry, closeDayActivity, branch, 2));
                    // The latest earlier entry for the same branch feeds buildFigures. Its
                    // RangeTotalFunction works out totals for this branch, and only the result's
                    // digital figure is copied onto the entry.
                    CashbookEntry latestBefore = repository.latestBefore(closeDayActivity, entry.date, branch);
                    entry = CashbookEntry.copy(entry, (String) null, CashbookRepository.buildFigures(entry, latestBefore, new RangeTotalFunction(1, closeDayActivity, branch)).digital, 127);
                    ArrayList entryList = (ArrayList) entries;
                    entryList.add(entry);
                    // Pruning runs after the add, so the new entry goes through the same pruning
                    // as the rest of the list.
                    CashbookRepository.pruneOldEntries(entries);
                    CashbookRepository.saveAll(closeDayActivity, entries);
                }
                // Finishing happens only after the synchronized block has saved.
                closeDayActivity.finish();
                return;
            default:
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(closeDayActivity);
                alertDialogBuilder.setMessage(R.string.close_day_delete_title);
                // Deletion happens only from the positive button. The negative button has no
                // listener and just dismisses.
                alertDialogBuilder.setPositiveButton(R.string.close_day_delete, new DialogButtonListener(closeDayActivity, 1));
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                alertDialogBuilder.show();
                return;
        }
    }
}
