/*
 * Kotlin Function0 that moves the cash book activity's dayOffset one day back for action 0, or one
 * day forward for any other action. It then calls refresh() so the screen shows the new day, and
 * returns Unit.
 */
package app.ui.handlers;

import com.velvara.ralletro.ui.CashBookActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CashBookDayStepper extends Lambda implements Function0 {
    public final int action;
    public final CashBookActivity activity;

    public CashBookDayStepper(CashBookActivity activity, int action) {
        super(0);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        CashBookActivity cashBookActivity = this.activity;
        switch (this.action) {
            case 0:
                cashBookActivity.dayOffset--;
                cashBookActivity.refresh();
                return Unit.INSTANCE;
            default:
                cashBookActivity.dayOffset++;
                cashBookActivity.refresh();
                return Unit.INSTANCE;
        }
    }
}
