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
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Transaction list adapter. The differ holds the current list, and the callbacks decide which row
 * actions appear.
 */
public final class TransactionAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer differ;
    public final Function1 isEditable;
    /**
     * Both formatters use the device locale: day with short month, and 12-hour time with an AM/PM
     * marker.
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
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(LocalTxn oldItem, LocalTxn newItem) {
            return oldItem.equals(newItem);
        }
    };

    public TransactionAdapter(Function1 functionReference, Function1 retryHandler, Function1 functionReference2, StaffHomeFunction staffHomeFunction, int i) {
        // bits of i mark the arguments left at their default
        if ((i & 1) != 0) {
            functionReference = null;
        }
        // Example: i = 5 sets bits 1 and 4, so the details and edit callbacks are dropped while
        // retry and isEditable are kept.
        if ((i & 2) != 0) {
            retryHandler = null;
        }
        if ((i & 4) != 0) {
            functionReference2 = null;
        }
        if ((i & 8) != 0) {
            staffHomeFunction = null;
        }
        AdapterListUpdateCallback callback = new AdapterListUpdateCallback(this);
        // The shared two-thread pool is created once, under the lock, and reused by every adapter.
        AsyncListDiffer listDiffer = new AsyncListDiffer(callback, new AsyncDifferConfig.Builder(SAME_TXN).build());
        this.differ = listDiffer;
        this.onDetailsClick = functionReference;
        this.onRetryClick = retryHandler;
        this.onEditClick = functionReference2;
        this.isEditable = staffHomeFunction;
    }

    @Override // n0.H_2
    public final int getItemCount() {
        // The count comes from the differ's current list.
        return this.differ.getCurrentList().size();
    }

    /**
     * Binds the title, amount, confirmation label, date and time, then the row actions.
     */
    @Override // n0.H_2
    public final void onBindViewHolder(RecyclerView.ViewHolder e0Var, int i) {
        String string;
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) e0Var;
        LocalTxn localTxn = (LocalTxn) this.differ.getCurrentList().get(i);
        Context context = transactionViewHolder.itemView.getContext();
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNull(localTxn);
        String title = BranchRepository.titleFor(context, localTxn);
        transactionViewHolder.titleText.setText(title);
        Locale locale = Locale.ENGLISH;
        // Amount is in thousandths, so 12345 gives "12.345 BD". Locale.ENGLISH keeps the digits
        // ASCII.
        String format = String.format(locale, "%d.%03d BD", Arrays.copyOf(new Object[]{Long.valueOf(localTxn.amountFils / 1000), Long.valueOf(localTxn.amountFils % 1000)}, 2));
        transactionViewHolder.amountText.setText(format);
        // confirmedBy must be non-null, since the switch calls hashCode on it.
        String str = localTxn.confirmedBy;
        // Cases are string hash codes and each re-checks with equals, because different strings
        // can share a hash. Empty and "admin" give no label, "you" gets its own label, and
        // anything else gets "via " plus the name.
        switch (str.hashCode()) {
            case 0:
                if (!str.equals("")) {
                    string = "via ".concat(str);
                    break;
                } else {
                    string = "";
                    break;
                }
            case 92668751:
                if (str.equals("admin")) {
                    string = "";
                    break;
                }
                string = "via ".concat(str);
                break;
            case 119839:
                if (str.equals("you")) {
                    string = "\u2713 Yours";
                    break;
                }
                string = "via ".concat(str);
                break;
            default:
                string = "via ".concat(str);
                break;
        }
        String format2 = this.dateFormat.format(new Date(localTxn.time));
        transactionViewHolder.dateText.setText(format2);
        String format3 = this.timeFormat.format(new Date(localTxn.time));
        transactionViewHolder.timeText.setText(format3);
        TextView textView = transactionViewHolder.statusText;
        textView.setText(string);
        // An empty label hides the status view.
        textView.setVisibility(string.length() == 0 ? 8 : 0);
        // The separator shows only when a details callback exists and isEditable, if given,
        // accepts this item.
        boolean z = this.onDetailsClick != null && (this.isEditable == null || ((Boolean) this.isEditable.invoke(localTxn)).booleanValue());
        transactionViewHolder.separator.setVisibility(z ? 0 : 8);
        TransactionItemClickListener transactionItemClickListener = new TransactionItemClickListener(this, localTxn, 0);
        Button button = transactionViewHolder.leftButton;
        // The left button always gets the details listener; with no callback the tap does nothing.
        button.setOnClickListener(transactionItemClickListener);
        Button button2 = transactionViewHolder.rightButton;
        button2.setVisibility(this.onEditClick != null ? 0 : 8);
        button2.setOnClickListener(new TransactionItemClickListener(this, localTxn, 1));
        // Passing null when retry is unset clears any listener left on a recycled row.
        TransactionItemClickListener transactionItemClickListener2 = this.onRetryClick == null ? null : new TransactionItemClickListener(this, localTxn, 2);
        View view = transactionViewHolder.itemView;
        view.setOnClickListener(transactionItemClickListener2);
    }

    @Override // n0.H_2
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transaction, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new TransactionViewHolder(inflate);
    }
}
