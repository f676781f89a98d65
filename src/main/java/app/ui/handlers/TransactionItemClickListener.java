package app.ui.handlers;

import android.view.View;

import app.ralletro.util.LocalTxn;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row action for one transaction. Mode 0 opens details, 1 edits, and any other value retries.
 */
public final class TransactionItemClickListener implements View.OnClickListener {
    public final int mode;
    public final TransactionAdapter adapter;
    public final LocalTxn item;

    public TransactionItemClickListener(TransactionAdapter transactionAdapter, LocalTxn localTxn, int i) {
        this.mode = i;
        this.adapter = transactionAdapter;
        this.item = localTxn;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TransactionAdapter transactionAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(transactionAdapter, "this$0");
                Function1 function1 = transactionAdapter.onDetailsClick;
                // Details and edit callbacks are optional; a tap without one does nothing.
                if (function1 != null) {
                    LocalTxn localTxn = this.item;
                    Intrinsics.checkNotNull(localTxn);
                    function1.invoke(localTxn);
                    return;
                }
                return;
            case 1:
                TransactionAdapter transactionAdapter2 = this.adapter;
                Intrinsics.checkNotNullParameter(transactionAdapter2, "this$0");
                Function1 function12 = transactionAdapter2.onEditClick;
                if (function12 != null) {
                    LocalTxn localTxn2 = this.item;
                    Intrinsics.checkNotNull(localTxn2);
                    function12.invoke(localTxn2);
                    return;
                }
                return;
            default:
                TransactionAdapter transactionAdapter3 = this.adapter;
                Intrinsics.checkNotNullParameter(transactionAdapter3, "this$0");
                LocalTxn localTxn3 = this.item;
                Intrinsics.checkNotNull(localTxn3);
                // There is no null check because TransactionAdapter attaches this mode only when
                // onRetryClick is set.
                transactionAdapter3.onRetryClick.invoke(localTxn3);
                return;
        }
    }
}
