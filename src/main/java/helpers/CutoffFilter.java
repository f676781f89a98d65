package helpers;

import app.ralletro.util.CashbookEntry;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * True for a day close dated before the cutoff. Both dates are yyyy-MM-dd, so text order is day
 * order.
 */
public final class CutoffFilter extends Lambda implements Function1 {
    public final int kind;
    public final String cutoffDate;

    public CutoffFilter(String cutoffDate, int kind) {
        super(1);
        this.kind = kind;
        this.cutoffDate = cutoffDate;
    }

    @Override
    public final Object invoke(Object value) {
        return Boolean.valueOf(((CashbookEntry) value).date.compareTo(this.cutoffDate) < 0);
    }
}
