/*
 * Drives HistoryActivity against the shared TransactionStore: tests write payments through record,
 * open the screen, and read the adapter rows and the total line. record saves and then notifies
 * the store's observers, which is how an already open screen picks up new rows. The tests cover
 * the period chips, the branch filter, the second tab and the empty view shown under a stored
 * lease.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import app.api.LeaseManager;
import app.ralletro.util.BranchInfo;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;
import branches.BranchRepository;
import crypto.secure.SecurePrefs;
import dates.PeriodBounds;
import keystore.AndroidKeyStoreProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // Stored data is fresh for each test, while the store's and the lease's caches and the
        // store's observers (earlier tests' screens) are static.
        TransactionStore.cachedTransactions = null;
        TransactionStore.observers.clear();
        LeaseManager.cachedLease = null;
    }

    /**
     * Load, insert and save run in one block synchronized on TransactionStore.instance, so writers
     * that lock the same object cannot interleave between load and save. Amounts are in fils. The
     * method is package-private and static so InsightsActivityTest can reuse it.
     */
    static void record(Context context, String id, String dir, String name, long amountFils, long time, String branch) {
        synchronized (TransactionStore.instance) {
            List list = TransactionStore.load(context);
            TransactionStore.insert(list, new LocalTxn(id, dir, name, "1234", amountFils, time, "", "", branch, 0));
            TransactionStore.save(context, list);
        }
        TransactionStore.notifyChanged();
    }

    /**
     * Reads the name entry of each adapter item in display order, so rows can be compared as a
     * list.
     */
    private static List<String> rowNames(HistoryActivity activity) {
        ListAdapter adapter = activity.historyList.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) ((Map) adapter.getItem(i)).get("name"));
        }
        return names;
    }

    @Test
    public void todayChipBranchFilterAndSentTabShowTheRightRowsAndTotal() {
        BranchRepository.save(context, "Manama", Arrays.asList(new BranchInfo("b2", "Souq")));
        long today = PeriodBounds.dayStart(0);
        record(context, "t1", "R", "Ali", 1500, today + 60_000, "");
        record(context, "t2", "R", "Omar", 4000, PeriodBounds.dayStart(-1) + 3_600_000, "b2");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The first load finishes before the third record is written, so that row can only come
        // from the observer refresh.
        ShadowLooper.idleMainLooper();
        // The third payment arrives while the screen is open: the store's observers refresh it.
        record(context, "t3", "R", "Sara", 2250, today + 120_000, "b2");
        ShadowLooper.idleMainLooper();

        assertEquals(2131230882, activity.chipGroup.getCheckedChipId());
        assertEquals(Arrays.asList("Sara", "Ali"), rowNames(activity));
        // Only today's rows count: Ali 1500 + Sara 2250 = 3750 fils, shown as 3.750 BD. Omar's
        // payment from the day before is left out.
        assertEquals("Received: 3.750 BD", activity.totalText.getText().toString());

        activity.shopFilter.setSelection(2);
        // The looper runs for 100 ms so the selection can reach the activity before the filter is
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("b2", activity.selectedShop);
        assertEquals(Arrays.asList("Sara"), rowNames(activity));
        // With only branch b2, Sara's 2250 fils remain; Omar is also in b2 but still outside the
        // period.
        assertEquals("Received: 2.250 BD", activity.totalText.getText().toString());

        activity.tabLayout.getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.historyList.getAdapter().getCount());
        // Every recorded payment has direction R, so the second tab has no rows and a zero total.
        assertEquals("Sent: 0.000 BD", activity.totalText.getText().toString());
    }

    @Test
    public void anotherChipReplacesTheCheckedOne() {
        record(context, "w1", "R", "Ali", 1500, PeriodBounds.monthStart(-1) + 3_600_000, "");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The payment lies one hour after PeriodBounds.monthStart(-1), outside the period checked
        // when the screen opens, so the list starts empty.
        assertEquals(0, activity.historyList.getAdapter().getCount());

        activity.findViewById(2131230880).performClick();
        ShadowLooper.idleMainLooper();
        // Only the clicked chip stays checked; the one checked before is cleared.
        assertEquals(Arrays.asList(2131230880), activity.chipGroup.getCheckedChipIds());
        assertEquals(Arrays.asList("Ali"), rowNames(activity));
    }

    @Test
    public void closedGateShowsTheEmptyViewWithTheReason() {
        long now = System.currentTimeMillis();
        // The lease's first field is set one day ahead. With this lease in place, today's payment
        // is not listed and the empty view shows the string for that id.
        new SecurePrefs(context).writeString("lease", (now + 86_400_000L) + "|1|" + now + "|" + now);
        record(context, "g1", "R", "Ali", 1500, PeriodBounds.dayStart(0) + 60_000, "");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(0, activity.historyList.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        assertEquals(activity.getString(2131755642), activity.emptyText.getText().toString());
        assertTrue(activity.totalText.getText().toString().endsWith("0.000 BD"));
    }
}
