/*
 * Builds a scrollable form in code for one day close, keyed by the date and branch that onCreate
 * resolves. All views are created before refreshViews runs, because refreshViews writes into every
 * field. refreshViews fills the form from the stored entry found by findByDateAndBranch and then
 * calls updatePreview. Each amount input carries a CloseDayTextWatcher. readEntry turns the form
 * into a CashbookEntry, and updatePreview combines that entry with the branch's latest earlier
 * entry to show the figures. The date, save and delete buttons share CloseDayClickListener, told
 * apart by the numbers 0, 1 and 2.
 */
package com.velvara.ralletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.lockscreen.LockActivity;
import app.ralletro.util.BranchInfo;
import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;
import app.ralletro.util.DayFigures;
import app.ralletro.util.LocaleHelper;
import app.ui.handlers.CloseDayClickListener;
import app.ui.handlers.CloseDayTextWatcher;
import app.ui.handlers.CloseDayTotalsFunction;
import app.ui.handlers.SpinnerSelectionListener;

import branches.BranchRepository;

import com.velvara.ralletro.R;

import java.util.ArrayList;

/**
 * Records, edits or deletes the day close of one date and branch (extras "date", yyyy-MM-dd, and
 * "branch"; today and the main branch when absent). Built in code.
 */
public final class CloseDayActivity extends LockActivity {
    public String date;
    public String branch;
    public Button dateButton;
    public EditText openingInput;
    public EditText closingInput;
    public EditText expenseInput;
    public EditText movedInput;
    public EditText noteInput;
    public TextView previewText;
    public Button deleteButton;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String extraDate = getIntent().getStringExtra("date");
        this.date = extraDate != null ? extraDate : CashbookRepository.formatDate(System.currentTimeMillis());
        this.branch = CashbookRepository.validBranch(this, getIntent().getStringExtra("branch"));
        // Converts 20 density-independent pixels to pixels; at a density of 2.0 the padding is 40
        // px on each side.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);

        TextView title = new TextView(this);
        title.setText(R.string.close_day_title);
        title.setTextSize(22.0f);
        column.addView(title);
        this.dateButton = new Button(this);
        this.dateButton.setOnClickListener(new CloseDayClickListener(this, 0));
        column.addView(this.dateButton);
        // The branch list keeps the spinner's order, which SpinnerSelectionListener relies on.
        ArrayList<BranchInfo> branches = BranchRepository.getBranches(this);
        ArrayList<String> labels = new ArrayList<>();
        int selected = 0;
        for (BranchInfo info : branches) {
            // The index is taken before the label is added, so it equals the position of the
            // matching branch. With branches [A, B, C] and branch B, labels.size() is 1 at that
            // point. If none match, the first branch stays selected; if several match, the last
            // one wins.
            if (info.branchId.equals(this.branch)) {
                selected = labels.size();
            }
            labels.add(info.branchName);
        }
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        // The selection is set before the listener is attached below.
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(branches, this));
        // The spinner is hidden when there is at most one branch, since there is nothing to
        // choose.
        spinner.setVisibility(branches.size() > 1 ? View.VISIBLE : View.GONE);
        column.addView(spinner);

        this.openingInput = addAmountInput(column, R.string.close_day_opening);
        this.closingInput = addAmountInput(column, R.string.close_day_closing);
        this.expenseInput = addAmountInput(column, R.string.close_day_expense);
        this.movedInput = addAmountInput(column, R.string.close_day_moved);
        this.noteInput = new EditText(this);
        this.noteInput.setHint(R.string.close_day_note);
        column.addView(this.noteInput);
        this.previewText = new TextView(this);
        column.addView(this.previewText);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.close_day_save);
        saveButton.setOnClickListener(new CloseDayClickListener(this, 1));
        column.addView(saveButton);
        this.deleteButton = new Button(this);
        this.deleteButton.setText(R.string.close_day_delete);
        this.deleteButton.setOnClickListener(new CloseDayClickListener(this, 2));
        column.addView(this.deleteButton);
        refreshViews();
    }

    /**
     * Gives a decimal-number keyboard, attaches a CloseDayTextWatcher, appends the input to the
     * column and returns it. The order of calls in onCreate sets the order of the inputs on
     * screen.
     */
    public final EditText addAmountInput(LinearLayout column, int hintRes) {
        EditText input = new EditText(this);
        input.setHint(hintRes);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.addTextChangedListener(new CloseDayTextWatcher(this));
        column.addView(input);
        return input;
    }

    /** Loads the stored close of the chosen date and branch into the form, or clears the form. */
    public final void refreshViews() {
        this.dateButton.setText(this.date);
        // A null result means no close is stored for this date and branch, and every field is
        // blanked.
        CashbookEntry entry = CashbookRepository.INSTANCE.findByDateAndBranch(this, this.date, this.branch);
        // A stored entry may still have a null opening, which shows as blank.
        this.openingInput.setText(entry == null || entry.opening == null ? "" : CashbookRepository.formatFils(entry.opening.longValue()));
        this.closingInput.setText(entry == null ? "" : CashbookRepository.formatFils(entry.closingCash));
        this.expenseInput.setText(entry == null ? "" : CashbookRepository.formatFils(entry.expense));
        this.movedInput.setText(entry == null ? "" : CashbookRepository.formatFils(entry.moved));
        this.noteInput.setText(entry == null ? "" : entry.note);
        // Delete is offered only when a stored entry exists.
        this.deleteButton.setVisibility(entry == null ? View.GONE : View.VISIBLE);
        updatePreview();
    }

    /**
     * The form as a day close, or null when an amount can't be read. Closing cash is required;
     * empty expense and moved count as 0, and an empty opening is left unrecorded.
     */
    public final CashbookEntry readEntry() {
        // Closing cash is parsed directly rather than through readAmount, so an empty field is not
        // turned into 0.
        Long closing = CashbookRepository.parseFils(this.closingInput.getText().toString());
        Long expense = readAmount(this.expenseInput);
        Long moved = readAmount(this.movedInput);
        String openingText = this.openingInput.getText().toString().trim();
        // An empty opening becomes null and is accepted. Text that parseFils cannot read is also
        // null, but the check below rejects it because the text is not empty. For example, "" is
        // accepted as unrecorded, while "abc" makes readEntry return null.
        Long opening = openingText.isEmpty() ? null : CashbookRepository.parseFils(openingText);
        if (closing == null || expense == null || moved == null || (opening == null && !openingText.isEmpty())) {
            return null;
        }
        return new CashbookEntry(this.date, this.branch, closing.longValue(), expense.longValue(), moved.longValue(), opening, this.noteInput.getText().toString().trim(), 0L);
    }

    /**
     * Blank or whitespace-only text counts as 0, so "  " gives 0. Other text goes to parseFils,
     * and a null from it marks the amount as unreadable.
     */
    public static Long readAmount(EditText input) {
        String text = input.getText().toString().trim();
        return text.isEmpty() ? Long.valueOf(0L) : CashbookRepository.parseFils(text);
    }

    /** Shows the cash sales and digital takings that saving the form would record. */
    public final void updatePreview() {
        CashbookEntry entry = readEntry();
        // An unreadable form clears the preview instead of showing stale figures.
        if (entry == null) {
            this.previewText.setText("");
            return;
        }
        // The latest entry before this date for the same branch is what buildFigures compares
        // against.
        CashbookEntry previous = CashbookRepository.INSTANCE.latestBefore(this, this.date, this.branch);
        DayFigures figures = CashbookRepository.buildFigures(entry, previous, new CloseDayTotalsFunction(this));
        // cashSales can be null in the figures; it is then shown as "-".
        String cashSales = figures.cashSales != null ? CashbookRepository.formatFils(figures.cashSales.longValue()) : "-";
        this.previewText.setText(getString(R.string.close_day_preview, cashSales, CashbookRepository.formatFils(figures.digital), CashbookRepository.formatFils(figures.total())));
    }
}
