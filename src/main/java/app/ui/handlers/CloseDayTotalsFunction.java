/*
 * Lets code that takes a two-argument function ask the close-day screen for the received total
 * between two millisecond times. The branch is read from the activity at each call, so a branch
 * change after construction is picked up.
 */
package app.ui.handlers;

import app.ralletro.util.CashbookRepository;

import com.velvara.ralletro.ui.CloseDayActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Both arguments must be Numbers. They are passed as longs, in order, to sumReceivedForBranch.
 */
public final class CloseDayTotalsFunction extends Lambda implements Function2 {
    public final CloseDayActivity activity;

    public CloseDayTotalsFunction(CloseDayActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object from, Object to) {
        // An argument that is not a Number throws ClassCastException here.
        long fromMillis = ((Number) from).longValue();
        long toMillis = ((Number) to).longValue();
        CloseDayActivity closeDayActivity = this.activity;
        return CashbookRepository.sumReceivedForBranch(closeDayActivity, closeDayActivity.branch, fromMillis, toMillis);
    }
}
