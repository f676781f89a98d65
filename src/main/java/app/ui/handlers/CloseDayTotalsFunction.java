package app.ui.handlers;

import app.ralletro.util.CashbookRepository;

import com.velvara.ralletro.ui.CloseDayActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Both arguments must be Numbers. They are passed as longs, in order, to sumExpensesForBranch.
 */
public final class CloseDayTotalsFunction extends Lambda implements Function2 {
    public final CloseDayActivity activity;

    public CloseDayTotalsFunction(CloseDayActivity closeDayActivity) {
        super(2);
        this.activity = closeDayActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        long longValue2 = ((Number) obj2).longValue();
        CashbookRepository cashbookRepository = CashbookRepository.INSTANCE;
        CloseDayActivity closeDayActivity = this.activity;
        // The branch is read on every call, so a branch change after construction is picked up.
        return CashbookRepository.sumExpensesForBranch(closeDayActivity, closeDayActivity.branch, longValue, longValue2);
    }
}
