package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.common.LeaseState;

import keystore.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence gate's rules, each through LeaseManager.getFeatureGate. */
@RunWith(RobolectricTestRunner.class)
public class LeaseManagerTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // The stored lease is gone with each test's fresh storage; the cache outlives it.
        LeaseManager.cachedLease = null;
    }

    @After
    public void tearDown() {
        // Other tests meet a lease of their own making, not one of these.
        LeaseManager.cachedLease = null;
    }

    private LeaseState gateWith(long paidUntil, boolean blocked, long checkedAt, long seenAt) {
        LeaseManager.saveLease(context, new Lease(paidUntil, blocked, checkedAt, seenAt));
        return LeaseManager.INSTANCE.getFeatureGate(context);
    }

    @Test
    public void firstUseGrantsTheSevenDayLeaseAndKeepsIt() {
        LeaseState gate = LeaseManager.INSTANCE.getFeatureGate(context);
        assertEquals(new Ok(7), gate);
        assertTrue(gate.isEnabled());
        // The lease was stored: read again from storage it is the same seven days, not a new grant.
        LeaseManager.cachedLease = null;
        assertEquals(new Ok(7), LeaseManager.INSTANCE.getFeatureGate(context));
        assertEquals(Integer.valueOf(7), LeaseManager.INSTANCE.getDaysLeft(context));
    }

    @Test
    public void withinADayPastPaidUntilIsGrace() {
        long now = System.currentTimeMillis();
        LeaseState gate = gateWith(now - HOUR, false, now, now);
        assertEquals(new Grace(1), gate);
        assertTrue(gate.isEnabled());
    }

    @Test
    public void aDayPastPaidUntilOrBlockedIsInactive() {
        long now = System.currentTimeMillis();
        LeaseState late = gateWith(now - DAY - HOUR, false, now, now);
        assertSame(Inactive.INSTANCE, late);
        assertFalse(late.isEnabled());
        assertSame(Inactive.INSTANCE, gateWith(now + 30 * DAY, true, now, now));
    }

    @Test
    public void aClockSetBackOverSixHoursIsExpired() {
        long now = System.currentTimeMillis();
        // The latest time seen is 7 hours ahead of the clock: the clock was set back.
        LeaseState gate = gateWith(now + 30 * DAY, false, now, now + 7 * HOUR);
        assertSame(Expired.INSTANCE, gate);
        assertFalse(gate.isEnabled());
        // Five hours back is within the tolerance.
        assertEquals(new Ok(30), gateWith(now + 30 * DAY, false, now, now + 5 * HOUR));
    }

    @Test
    public void sevenDaysWithoutASuccessfulCheckIsExpired() {
        long now = System.currentTimeMillis();
        LeaseState gate = gateWith(now + 30 * DAY, false, now - 7 * DAY - HOUR, now);
        assertSame(Expired.INSTANCE, gate);
        assertFalse(gate.isEnabled());
        assertEquals(new Ok(30), gateWith(now + 30 * DAY, false, now - 6 * DAY, now));
    }

    @Test
    public void aStaffPhoneIsAlwaysOk() {
        long now = System.currentTimeMillis();
        context.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("staffPhone", true).commit();
        LeaseState gate = gateWith(now - 10 * DAY, true, now - 30 * DAY, now + DAY);
        assertEquals(new Ok(Integer.MAX_VALUE), gate);
        assertTrue(gate.isEnabled());
    }
}
