/*
 * Checks the week card of InsightsActivity against payments written through
 * HistoryActivityTest.record: two received and one sent in the current week, and two received in
 * the week before.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ralletro.util.TransactionStore;
import dates.PeriodBounds;
import keystore.AndroidKeyStoreProvider;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsightsActivityTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        TransactionStore.cachedTransactions = null;
        TransactionStore.observers.clear();
    }

    private static String text(ViewGroup card, int index) {
        return ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    @Test
    public void weekComparisonShowsBothSumsAndTheRise() {
        // Calendar field 7 is DAY_OF_WEEK and value 2 is MONDAY, so with weeks starting on Monday
        // this moves the calendar back to this week's Monday.
        Calendar week = PeriodBounds.startOfToday();
        week.setFirstDayOfWeek(2);
        week.set(7, 2);
        long weekStart = week.getTimeInMillis();
        // Halfway between the week start and now always falls inside this week. Subtracting
        // 604800000 ms (7 days) puts lastWeek at the same point of the week before.
        long thisWeek = weekStart + (System.currentTimeMillis() - weekStart) / 2;
        long lastWeek = thisWeek - 604800000L;
        HistoryActivityTest.record(context, "i1", "R", "Ali", 3000, thisWeek, "");
        HistoryActivityTest.record(context, "i2", "S", "Rent", 5000, thisWeek, "");
        HistoryActivityTest.record(context, "i3", "R", "Sara", 1000, lastWeek, "");
        HistoryActivityTest.record(context, "i4", "R", "Omar", 1000, lastWeek + 1000, "");

        InsightsActivity activity = Robolectric.buildActivity(InsightsActivity.class).setup().get();
        // Title, disclaimer, then the today, week and month cards.
        ViewGroup weekCard = (ViewGroup) activity.rootLayout.getChildAt(3);
        assertEquals("This week", text(weekCard, 0));
        assertEquals("3.000 BD", text(weekCard, 1));
        // This week received 3000 fils, and the sent 5000 is not counted. Last week received 1000
        // + 1000 = 2000, and (3000 - 2000) / 2000 gives the 50% rise.
        assertEquals("▲ 50%", text(weekCard, 3));
        assertEquals("Last week: 2.000 BD from 2 payments", text(weekCard, 4));
    }
}
