/*
 * Builds the cash book screen in code and rebuilds it on every resume. It keeps the stored closes
 * of the chosen day's month that belong to the shown branches. Each close's figures are worked out
 * against the latest earlier close of its branch. The chosen day's closes are listed as tappable
 * rows, and for today a close button appears while a shown branch has no close. The screen ends
 * with the month's summary and a chart of income and expense per day. The stored entries are read
 * while holding CashbookRepository's instance lock.
 */
package com.velvara.ralletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lockscreen.LockActivity;
import app.ralletro.util.BranchInfo;
import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;
import app.ralletro.util.DayFigures;
import app.ralletro.util.KeyComparator;
import app.ralletro.util.LocaleHelper;
import app.ralletro.util.MonthFigures;
import app.ralletro.util.RangeTotalFunction;
import app.ui.handlers.CallbackClickListener;
import app.ui.handlers.DataClickListener;
import app.ui.handlers.CashBookClickListener;
import app.ui.handlers.CashBookDayStepper;
import app.ui.handlers.IncomeExpenseChart;

import branches.BranchRepository;

import com.velvara.ralletro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The daily cash book, built in code: one day's closes with their figures, a day stepper, and the
 * month of that day summed up with a chart. The extra "branch" limits it to one branch; without it
 * every branch is shown.
 */
public final class CashBookActivity extends LockActivity {
    /**
     * Null shows every branch; an id keeps only the matching branch from
     * BranchRepository.getBranches.
     */
    public String branch;
    /** Days from today; 0 is today and the stepper goes back from there. */
    public int dayOffset;
    /**
     * The single child of the scroll view. refresh clears and refills it, so onCreate must set it
     * first.
     */
    public LinearLayout column;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.branch = getIntent().getStringExtra("branch");
        // 20 dp in pixels; at a density of 2.0 the padding is 40 px on each side.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        this.column = column;
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a close saved in CloseDayActivity shows on return.
        refresh();
    }

    /**
     * Clears the column and adds every view again in the same order, so repeated calls never
     * duplicate rows.
     */
    public final void refresh() {
        LinearLayout column = this.column;
        column.removeAllViews();
        TextView title = new TextView(this);
        title.setText(R.string.cashbook_title);
        title.setTextSize(22.0f);
        column.addView(title);
        Button languageButton = new Button(this);
        languageButton.setText(R.string.language);
        languageButton.setOnClickListener(new CashBookClickListener(this, 0));
        column.addView(languageButton);

        Calendar calendar = Calendar.getInstance();
        // dayOffset is zero or negative and moves the calendar back that many days; the same
        // calendar later gives the month's length.
        calendar.add(Calendar.DAY_OF_MONTH, this.dayOffset);
        String day = CashbookRepository.formatDate(calendar.getTimeInMillis());
        LinearLayout stepper = new LinearLayout(this);
        Button previous = new Button(this);
        previous.setText(R.string.cashbook_previous_day);
        previous.setOnClickListener(new CallbackClickListener(0, new CashBookDayStepper(this, 0)));
        stepper.addView(previous);
        TextView dayText = new TextView(this);
        dayText.setText(day);
        stepper.addView(dayText);
        Button next = new Button(this);
        next.setText(R.string.cashbook_next_day);
        next.setOnClickListener(new CallbackClickListener(1, new CashBookDayStepper(this, 1)));
        // Days after today have no closes yet.
        next.setEnabled(this.dayOffset < 0);
        stepper.addView(next);
        column.addView(stepper);

        // The shown branches, and the closes of the day's month among them, in date order.
        ArrayList<String> branchIds = new ArrayList<>();
        for (BranchInfo info : BranchRepository.getBranches(this)) {
            if (this.branch == null || info.branchId.equals(this.branch)) {
                branchIds.add(info.branchId);
            }
        }
        // The first 8 characters of a formatted date serve as its month prefix, and the rest is
        // parsed below as the day of month.
        String month = day.substring(0, 8);
        List<CashbookEntry> entries = new ArrayList<>();
        synchronized (CashbookRepository.INSTANCE) {
            for (CashbookEntry entry : CashbookRepository.INSTANCE.loadAll(this)) {
                // Entries are matched by the branch id validBranch gives for them, the same id
                // used later for labels, earlier closes and the unclosed list.
                if (entry.date.startsWith(month) && branchIds.contains(CashbookRepository.validBranch(this, entry.branch))) {
                    entries.add(entry);
                }
            }
        }
        CollectionsKt.sortWith(entries, new KeyComparator(1));
        // One slot per day of the month; days with no close stay at 0 and are marked as not
        // recorded.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        long[] income = new long[days];
        long[] expense = new long[days];
        boolean[] recorded = new boolean[days];
        ArrayList<DayFigures> figures = new ArrayList<>();
        ArrayList<String> unclosed = new ArrayList<>(branchIds);
        for (CashbookEntry entry : entries) {
            String entryBranch = CashbookRepository.validBranch(this, entry.branch);
            // The previous close of the same branch before this date feeds buildFigures, together
            // with a range-total function for that branch.
            CashbookEntry before = CashbookRepository.INSTANCE.latestBefore(this, entry.date, entryBranch);
            DayFigures dayFigures = CashbookRepository.buildFigures(entry, before, new RangeTotalFunction(0, this, entryBranch));
            figures.add(dayFigures);
            // The day of month becomes a zero-based slot, so day 17 lands in index 16.
            int index = Integer.parseInt(entry.date.substring(8)) - 1;
            // Closes of several branches on the same day add into one slot, and recorded marks any
            // day that has at least one close.
            income[index] += dayFigures.total();
            expense[index] += dayFigures.expense;
            recorded[index] = true;
            // Only the shown day's closes get a row and leave the unclosed list; closes of other
            // days still count toward the summary and the chart.
            if (entry.date.equals(day)) {
                unclosed.remove(entryBranch);
                TextView row = new TextView(this);
                // A close without cash sales shows "-" rather than a zero amount.
                String cashSales = dayFigures.cashSales != null ? CashbookRepository.formatFils(dayFigures.cashSales.longValue()) : "-";
                row.setText(getString(R.string.cashbook_day_row, BranchRepository.getBranchLabel(this, entryBranch), cashSales, CashbookRepository.formatFils(dayFigures.digital), CashbookRepository.formatFils(dayFigures.expense)));
                row.setPadding(0, 12, 0, 12);
                row.setOnClickListener(new DataClickListener(this, entry, 0));
                column.addView(row);
            }
        }
        // Closing opens today's close, for the shown branch or the first one not closed today.
        if (this.dayOffset == 0 && !unclosed.isEmpty()) {
            Button closeButton = new Button(this);
            closeButton.setText(R.string.cashbook_close_day);
            // With a single branch shown, the button uses CashBookClickListener kind 1; otherwise
            // DataClickListener receives the list of branches still without a close.
            if (this.branch != null) {
                closeButton.setOnClickListener(new CashBookClickListener(this, 1));
            } else {
                closeButton.setOnClickListener(new DataClickListener(this, unclosed, 1));
            }
            column.addView(closeButton);
        }

        // Sums the figures of every close of the month among the shown branches, not only those of
        // the shown day.
        MonthFigures monthFigures = CashbookRepository.summarize(figures);
        TextView summary = new TextView(this);
        summary.setText(getString(R.string.cashbook_month_summary, CashbookRepository.formatFils(monthFigures.getTotalIncome()), CashbookRepository.formatFils(monthFigures.getNetIncome()), Integer.valueOf(monthFigures.daysRecorded), Integer.valueOf(monthFigures.daysWithoutOpening)));
        summary.setPadding(0, 24, 0, 12);
        column.addView(summary);
        IncomeExpenseChart chart = new IncomeExpenseChart(this);
        chart.setIncome(income);
        chart.setExpense(expense);
        chart.setRecorded(recorded);
        column.addView(chart);
    }
}
