package app.ui.handlers;

import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.velvara.ralletro.ui.InsightsActivity;

import java.util.ArrayList;

/**
 * The insights period toggle: the checked button's tag becomes the period mode, and the breakdown is
 * drawn again over the stored type "R" transactions.
 */
public final class InsightsToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final InsightsActivity activity;

    public InsightsToggleListener(InsightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        this.activity.periodMode = (Integer) group.findViewById(checkedId).getTag();
        ArrayList<LocalTxn> list = new ArrayList<>();
        for (Object transaction : TransactionStore.instance.getSortedTransactions(this.activity)) {
            if ("R".equals(((LocalTxn) transaction).dir)) {
                list.add((LocalTxn) transaction);
            }
        }
        this.activity.renderBreakdown(list);
    }
}
