package app.ui.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvara.ralletro.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the views of one item_transaction row, looked up once per holder and not on every bind.
 */
public final class TransactionViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountText;
    public final TextView dateText;
    public final Button leftButton;
    public final Button rightButton;
    public final View separator;
    public final TextView statusText;
    public final TextView timeText;
    public final TextView titleText;

    public TransactionViewHolder(View view) {
        // Every id below must exist in the layout with the cast type. A missing id gives null, and
        // a wrong type fails at the cast.
        super(view);
        View findViewById = view.findViewById(R.id.txn_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleText = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.txn_amount);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.amountText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.txn_date);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.dateText = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.txn_time);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.timeText = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.txn_status);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.statusText = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.btn_left);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.leftButton = (Button) findViewById6;
        View findViewById7 = view.findViewById(R.id.btn_right);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.rightButton = (Button) findViewById7;
        // The separator is kept as a plain View, so btn_separator may be any view type.
        View findViewById8 = view.findViewById(R.id.btn_separator);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.separator = findViewById8;
    }
}
