/*
 * Exercises CloseDayActivity and CashBookActivity through their views and checks what
 * CashbookRepository stores and computes. record seeds transactions through TransactionStore, and
 * CashbookRepository.saveAll seeds cash book entries. closeDay fills the four amount inputs for
 * today and the empty branch, then clicks the save button found by its label and drains the main
 * looper. Amounts typed in whole units are stored as thousandths: a closing cash of 150 becomes
 * 150000.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;
import app.ralletro.util.DayFigures;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.RangeTotalFunction;
import app.ralletro.util.TransactionStore;

import com.velvara.ralletro.R;
import keystore.AndroidKeyStoreProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashBookTest {
    private Context context;
    private String today;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // Stored data is fresh for each test, while the stores' caches are static.
        TransactionStore.cachedTransactions = null;
        CashbookRepository.cache = null;
        // Today's date in the repository's own format; closeDay passes it, and entries are keyed
        // by it.
        today = CashbookRepository.formatDate(System.currentTimeMillis());
    }

    /**
     * Holds the TransactionStore.instance lock across load, insert and save, so the three act as
     * one step against other code that locks the same object. The amount is in thousandths, and
     * fields with nothing to test are empty or 0.
     */
    static void record(Context context, String id, String dir, long amountFils, long time) {
        synchronized (TransactionStore.instance) {
            List list = TransactionStore.load(context);
            TransactionStore.insert(list, new LocalTxn(id, dir, "Ali", "1234", amountFils, time, "", "", "", 0));
            TransactionStore.save(context, list);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, or null.
     * Buttons are TextViews, so it also finds buttons by their label.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private CloseDayActivity closeDay(String opening, String closing, String expense, String moved) {
        Intent intent = new Intent(context, CloseDayActivity.class).putExtra("date", today).putExtra("branch", "");
        CloseDayActivity activity = Robolectric.buildActivity(CloseDayActivity.class, intent).setup().get();
        activity.openingInput.setText(opening);
        activity.closingInput.setText(closing);
        activity.expenseInput.setText(expense);
        activity.movedInput.setText(moved);
        ((Button) find(activity.getWindow().getDecorView(), context.getString(R.string.close_day_save))).performClick();
        // Lets work posted by the save click finish before the test checks the result.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void closingADayRecordsCashSalesAndTheDaysReceivedPayments() {
        // parseDayMillis gives the start of today; the three transactions fall 1 h, 2 h and 2 h 1
        // min 40 s into it.
        long midnight = CashbookRepository.parseDayMillis(today);
        record(context, "c1", "R", 5000, midnight + 3_600_000);
        record(context, "c2", "R", 2500, midnight + 7_200_000);
        // A sent payment is no takings.
        record(context, "c3", "S", 9000, midnight + 7_300_000);

        CloseDayActivity activity = closeDay("100", "150", "20", "10.5");

        assertTrue(activity.isFinishing());
        // The preview shows cash sales of 59.500, received payments of 7.500 (5000 + 2500) and
        // their sum of 67.000. The sent 9000 is left out.
        assertEquals(context.getString(R.string.close_day_preview, "59.500", "7.500", "67.000"), activity.previewText.getText().toString());
        CashbookEntry saved = CashbookRepository.INSTANCE.findByDateAndBranch(context, today, "");
        // digital holds the day's received total in thousandths.
        assertEquals(7500, saved.digital);
        DayFigures figures = CashbookRepository.buildFigures(saved, null, new RangeTotalFunction(0, context, ""));
        // 150 - 100 + 20 - 10.5
        assertEquals(Long.valueOf(59500), figures.cashSales);
        assertEquals(7500, figures.digital);
    }

    @Test
    public void aSecondCloseOfTheSameDayAndBranchReplacesTheFirst() {
        // The first close has an expense of 20 and a moved amount of 10.
        closeDay("100", "150", "20", "10");
        // Blank expense and moved fields are saved as 0.
        CloseDayActivity second = closeDay("100", "170", "", "");

        assertTrue(second.isFinishing());
        List<CashbookEntry> entries = CashbookRepository.INSTANCE.loadAll(context);
        // One entry remains for this date and branch, holding the values of the second close.
        assertEquals(1, entries.size());
        assertEquals(170000, entries.get(0).closingCash);
        assertEquals(0, entries.get(0).expense);
    }

    @Test
    public void anInvalidAmountIsRefused() {
        // The closing amount 15o is not a number.
        CloseDayActivity activity = closeDay("100", "15o", "20", "10");

        // The screen stays open and nothing is saved.
        assertFalse(activity.isFinishing());
        assertEquals(context.getString(R.string.close_day_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(CashbookRepository.INSTANCE.loadAll(context).isEmpty());
    }

    @Test
    public void aDayTappedInTheCashBookOpensItsCloseWhichCanBeDeleted() {
        // Closing cash of 5000 with an opening of 1000 gives the row's cash sales of 4.000. The
        // empty branch is shown under the main branch label.
        CashbookRepository.saveAll(context, new ArrayList<>(Arrays.asList(new CashbookEntry(today, "", 5000, 0, 0, 1000L, "", 0))));
        CashBookActivity cashBook = Robolectric.buildActivity(CashBookActivity.class).setup().get();
        String row = context.getString(R.string.cashbook_day_row, context.getString(R.string.branch_main), "4.000", "0.000", "0.000");
        // Clicking the day's row starts CloseDayActivity for that date; Robolectric captures the
        // intent without launching it.
        find(cashBook.column, row).performClick();
        Intent started = shadowOf(cashBook).getNextStartedActivity();
        assertEquals(today, started.getStringExtra("date"));

        CloseDayActivity closeDay = Robolectric.buildActivity(CloseDayActivity.class, started).setup().get();
        assertEquals("5.000", closeDay.closingInput.getText().toString());
        closeDay.deleteButton.performClick();
        // Confirms the delete dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(closeDay.isFinishing());
        assertTrue(CashbookRepository.INSTANCE.loadAll(context).isEmpty());
    }

    @Test
    public void theMonthSummaryCountsClosedDays() {
        // The first eight characters of today are taken as the month prefix; adding 01 and 02
        // gives the two dates of this month.
        String month = today.substring(0, 8);
        Calendar lastMonth = Calendar.getInstance();
        // Calendar field 5 is DAY_OF_MONTH and field 2 is MONTH. The 10th exists in every month,
        // so going back one month still gives a valid date in the previous month.
        lastMonth.set(5, 10);
        lastMonth.add(2, -1);
        CashbookRepository.saveAll(context, new ArrayList<>(Arrays.asList(
                new CashbookEntry(CashbookRepository.formatDate(lastMonth.getTimeInMillis()), "", 80000, 0, 0, 50000L, "", 0),
                // No opening: the last close's 80 is the opening.
                new CashbookEntry(month + "01", "", 100000, 5000, 0, null, "", 0),
                new CashbookEntry(month + "02", "", 130000, 0, 0, 100000L, "", 0))));

        // Day 01 has no opening, so its cash sales are 100 - 80 + 5 expense = 25. Day 02 gives 130
        // - 100 = 30.
        CashBookActivity activity = Robolectric.buildActivity(CashBookActivity.class).setup().get();

        // Cash sales 25 + 30, expenses 5; two closed days this month, both with an opening.
        String summary = context.getString(R.string.cashbook_month_summary, "55.000", "50.000", 2, 0);
        assertNotNull(find(activity.getWindow().getDecorView(), summary));
    }

    @Test
    public void arabicPickedInTheCashBookShowsItAndTheDayCloseInArabicRightToLeft() {
        ActivityController<CashBookActivity> controller = Robolectric.buildActivity(CashBookActivity.class).setup();
        // Opens the language dialog through the button labelled with the language string.
        find(controller.get().column, context.getString(R.string.language)).performClick();
        // العربية, the fifth language
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 4, 0);
        ShadowLooper.idleMainLooper();

        CashBookActivity cashBook = controller.get();
        assertNotNull(find(cashBook.column, "دفتر النقدية"));
        // After the switch the column is laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, cashBook.column.getLayoutDirection());
        // Clicks the close-day button by its Arabic label, builds CloseDayActivity from the
        // captured intent and looks for its Arabic save label.
        find(cashBook.column, "إقفال اليوم").performClick();
        CloseDayActivity closeDay = Robolectric.buildActivity(CloseDayActivity.class, shadowOf(cashBook).getNextStartedActivity()).setup().get();
        assertNotNull(find(closeDay.getWindow().getDecorView(), "حفظ"));
    }
}
