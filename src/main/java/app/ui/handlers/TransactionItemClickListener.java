/*
 * Forwards a click on a transaction row control to one of the adapter's callbacks, passing the
 * transaction bound to that row. Mode 0 calls details, mode 1 calls edit, and any other mode calls
 * retry.
 */
package app.ui.handlers;

import android.view.View;

import app.ralletro.util.LocalTxn;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionItemClickListener implements View.OnClickListener {
    public final int mode;
    public final TransactionAdapter adapter;
    /**
     * This is captured at bind time, and a rebind creates a new listener with the new transaction.
     */
    public final LocalTxn item;

    public TransactionItemClickListener(TransactionAdapter adapter, LocalTxn item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TransactionAdapter transactionAdapter = this.adapter;
                Function1 onDetailsClick = transactionAdapter.onDetailsClick;
                // The details and edit callbacks may be null, and then the click does nothing.
                if (onDetailsClick != null) {
                    LocalTxn localTxn = this.item;
                    Intrinsics.checkNotNull(localTxn);
                    onDetailsClick.invoke(localTxn);
                    return;
                }
                return;
            case 1:
                TransactionAdapter transactionAdapter2 = this.adapter;
                Function1 onEditClick = transactionAdapter2.onEditClick;
                if (onEditClick != null) {
                    LocalTxn localTxn2 = this.item;
                    Intrinsics.checkNotNull(localTxn2);
                    onEditClick.invoke(localTxn2);
                    return;
                }
                return;
            default:
                TransactionAdapter transactionAdapter3 = this.adapter;
                LocalTxn localTxn3 = this.item;
                Intrinsics.checkNotNull(localTxn3);
                // There is no null check here because TransactionAdapter creates a mode-2 listener
                // only when onRetryClick is non-null.
                transactionAdapter3.onRetryClick.invoke(localTxn3);
                return;
        }
    }
}
