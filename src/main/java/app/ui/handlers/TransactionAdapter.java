/*
 * Shows local transactions in a RecyclerView. An AsyncListDiffer keyed by SAME_TXN diffs each new
 * list and applies the changes as item updates. Each row shows a title, an amount in BD with three
 * decimals, the date, the time and a confirmation label, and its controls forward to optional
 * callbacks through TransactionItemClickListener. A null callback changes the row: no edit
 * callback hides the right button, no retry callback leaves the row without a click listener, and
 * no details callback hides the separator.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import branches.BranchRepository;
import app.ralletro.util.LocalTxn;
import com.velvara.ralletro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionAdapter extends RecyclerView.Adapter {
    /**
     * Holds the current list. getItemCount and onBindViewHolder both read it, and
     * AdapterListUpdateCallback turns its diffs into notify calls on this adapter.
     */
    public final AsyncListDiffer differ;
    /**
     * An optional per-transaction test; when it is null, every row counts as editable for the
     * separator.
     */
    public final Function1 isEditable;
    /**
     * Both formats use the default locale, and timeFormat is 12-hour with an AM/PM marker.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    public final Function1 onDetailsClick;
    public final Function1 onEditClick;
    public final Function1 onRetryClick;

    /** Rows are the same transaction when the ids match, and unchanged when every field matches. */
    public static final DiffUtil.ItemCallback<LocalTxn> SAME_TXN = new DiffUtil.ItemCallback<LocalTxn>() {
        @Override
        public boolean areItemsTheSame(LocalTxn oldItem, LocalTxn newItem) {
            // A null id on the old item would throw here.
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(LocalTxn oldItem, LocalTxn newItem) {
            return oldItem.equals(newItem);
        }
    };

    public TransactionAdapter(Function1 onDetailsClick, Function1 onRetryClick, Function1 onEditClick, StaffHomeFunction isEditable, int mask) {
        // bits of mask mark the arguments left at their default
        if ((mask & 1) != 0) {
            onDetailsClick = null;
        }
        // Example: mask = 5 sets bits 1 and 4, so the details and edit callbacks are dropped while
        // retry and isEditable are kept.
        if ((mask & 2) != 0) {
            onRetryClick = null;
        }
        if ((mask & 4) != 0) {
            onEditClick = null;
        }
        if ((mask & 8) != 0) {
            isEditable = null;
        }
        AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);
        // AsyncListDiffer computes diffs off the main thread and posts the results through
        // updateCallback.
        AsyncListDiffer listDiffer = new AsyncListDiffer(updateCallback, new AsyncDifferConfig.Builder(SAME_TXN).build());
        this.differ = listDiffer;
        this.onDetailsClick = onDetailsClick;
        this.onRetryClick = onRetryClick;
        this.onEditClick = onEditClick;
        this.isEditable = isEditable;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String label;
        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
        LocalTxn txn = (LocalTxn) this.differ.getCurrentList().get(position);
        Context context = viewHolder.itemView.getContext();
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNull(txn);
        String title = BranchRepository.titleFor(context, txn);
        viewHolder.titleText.setText(title);
        Locale locale = Locale.ENGLISH;
        // Locale.ENGLISH keeps the digits ASCII. Example: 12345 fils gives 12 and 345, shown as
        // 12.345 BD, and 5 fils gives 0.005 BD.
        String amount = String.format(locale, "%d.%03d BD", txn.amountFils / 1000, txn.amountFils % 1000);
        viewHolder.amountText.setText(amount);
        // confirmedBy must be non-null, because hashCode is called on it directly.
        String confirmedBy = txn.confirmedBy;
        // Only the equals checks decide the label: '' and 'admin' give none, 'you' gives '✓
        // Yours', and any other value gives 'via ' plus the value, such as 'via cashier'.
        switch (confirmedBy.hashCode()) {
            case 0:
                if (!confirmedBy.equals("")) {
                    label = "via ".concat(confirmedBy);
                    break;
                } else {
                    label = "";
                    break;
                }
            case 92668751:
                if (confirmedBy.equals("admin")) {
                    label = "";
                    break;
                }
                label = "via ".concat(confirmedBy);
                break;
            case 119839:
                if (confirmedBy.equals("you")) {
                    label = "\u2713 Yours";
                    break;
                }
                label = "via ".concat(confirmedBy);
                break;
            default:
                label = "via ".concat(confirmedBy);
                break;
        }
        // Date reads time as epoch milliseconds.
        String date = this.dateFormat.format(new Date(txn.time));
        viewHolder.dateText.setText(date);
        String time = this.timeFormat.format(new Date(txn.time));
        viewHolder.timeText.setText(time);
        TextView statusText = viewHolder.statusText;
        statusText.setText(label);
        // An empty label hides the status line entirely.
        statusText.setVisibility(label.length() == 0 ? View.GONE : View.VISIBLE);
        // The separator appears only with a details callback and only when isEditable is null or
        // returns true for this transaction.
        boolean showSeparator = this.onDetailsClick != null && (this.isEditable == null || ((Boolean) this.isEditable.invoke(txn)).booleanValue());
        viewHolder.separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        TransactionItemClickListener detailsListener = new TransactionItemClickListener(this, txn, 0);
        Button leftButton = viewHolder.leftButton;
        // The details listener is always attached, and it does nothing when onDetailsClick is
        // null.
        leftButton.setOnClickListener(detailsListener);
        Button rightButton = viewHolder.rightButton;
        // Without onEditClick the edit button is hidden, but a listener is still set and checks
        // for null itself.
        rightButton.setVisibility(this.onEditClick != null ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(new TransactionItemClickListener(this, txn, 1));
        TransactionItemClickListener retryListener = this.onRetryClick == null ? null : new TransactionItemClickListener(this, txn, 2);
        View rowView = viewHolder.itemView;
        // Passing null clears any listener left from an earlier binding of this recycled row.
        rowView.setOnClickListener(retryListener);
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionViewHolder(row);
    }
}
