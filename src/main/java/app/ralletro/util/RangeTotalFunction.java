/*
 * Wraps sumReceivedForBranch as the two-argument range-total function that buildFigures calls,
 * binding a context and a branch. Both kind values unbox the Number bounds and pass them on
 * unchanged. The result is that sum, or null for ranges that start too early.
 */
package app.ralletro.util;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Sums received transactions of a branch between two times.
 */
public final class RangeTotalFunction extends Lambda implements Function2 {
    /**
     * Selects a case in invoke; every value leads to the same call.
     */
    public final int kind;
    public final Context context;
    public final String branch;

    public RangeTotalFunction(int kind, Context context, String branch) {
        super(2);
        this.kind = kind;
        this.context = context;
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object start, Object end) {
        switch (this.kind) {
            case 0:
                long fromMillis = ((Number) start).longValue();
                long toMillis = ((Number) end).longValue();
                return CashbookRepository.sumReceivedForBranch(this.context, this.branch, fromMillis, toMillis);
            default:
                long rangeStart = ((Number) start).longValue();
                long rangeEnd = ((Number) end).longValue();
                return CashbookRepository.sumReceivedForBranch(this.context, this.branch, rangeStart, rangeEnd);
        }
    }
}
