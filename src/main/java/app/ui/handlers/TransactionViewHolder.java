/*
 * Caches the child views of one transaction row, found by id once when the holder is created, so
 * binding does not search the view tree again.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvara.ralletro.R;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {
    /**
     * All fields are filled in the constructor and never reassigned.
     */
    public final TextView amountText;
    public final TextView dateText;
    public final Button leftButton;
    public final Button rightButton;
    public final View separator;
    public final TextView statusText;
    public final TextView timeText;
    public final TextView titleText;

    public TransactionViewHolder(View view) {
        super(view);
        // A missing id leaves the field null, and a view of another type fails the cast with
        // ClassCastException.
        View titleView = view.findViewById(R.id.txn_title);
        this.titleText = (TextView) titleView;
        View amountView = view.findViewById(R.id.txn_amount);
        this.amountText = (TextView) amountView;
        View dateView = view.findViewById(R.id.txn_date);
        this.dateText = (TextView) dateView;
        View timeView = view.findViewById(R.id.txn_time);
        this.timeText = (TextView) timeView;
        View statusView = view.findViewById(R.id.txn_status);
        this.statusText = (TextView) statusView;
        View leftView = view.findViewById(R.id.btn_left);
        this.leftButton = (Button) leftView;
        View rightView = view.findViewById(R.id.btn_right);
        this.rightButton = (Button) rightView;
        View separatorView = view.findViewById(R.id.btn_separator);
        // The separator stays a plain View, since the adapter only changes its visibility.
        this.separator = separatorView;
    }
}
