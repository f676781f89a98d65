/*
 * Bundles the staff home screen's one-argument callbacks into a Function1 chosen by actionId: a
 * transaction filter, a payment announcer, a label-map setter and a sync-time setter. The two
 * setter cases store the value on the activity and then call refreshList. The list therefore
 * redraws each time the labels or the sync state change.
 */
package app.ui.handlers;

import app.ralletro.util.LocalTxn;
import app.staff.alerts.FeedItem;
import app.staff.alerts.StaffAlertHelper;

import com.velvara.ralletro.ui.StaffHomeActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** One-argument lambda helper — its body holds several actions, dispatched by an id. */
public final class StaffHomeFunction extends Lambda implements Function1 {
    private final int actionId;
    private final StaffHomeActivity activity;

    public StaffHomeFunction(StaffHomeActivity activity, int actionId) {
        super(1);
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override public final Object invoke(Object value) {
        boolean matches = true;
        Unit unit = Unit.INSTANCE;
        StaffHomeActivity self = activity;
        switch (actionId) {
            case 0:
                LocalTxn txn = (LocalTxn) value;
                Intrinsics.checkNotNullParameter(txn, "it");
                // Only recent incoming transactions that are neither labelled nor dismissed.
                if (Intrinsics.areEqual(txn.dir, "R")) {
                    Map labels = self.staffLabels;
                    // Age is compared with 15 * 60 * 1000 = 900000 ms: a transaction 14 minutes
                    // old passes, one exactly 15 minutes old fails. A null label map rejects every
                    // transaction.
                    if (labels == null || labels.containsKey(txn.id) || self.dismissedIds.contains(txn.id) || System.currentTimeMillis() - txn.time >= 15 * 60 * 1000) {
                        matches = false;
                    }
                } else {
                    matches = false;
                }
                // The boolean is boxed, so the caller receives a Boolean object.
                return matches;
            case 1:
                FeedItem feedItem = (FeedItem) value;
                Intrinsics.checkNotNullParameter(feedItem, "it");
                StaffAlertHelper.tokenInstance.announcePayment(self, feedItem);
                return unit;
            case 2:
                Map newLabels = (Map) value;
                Intrinsics.checkNotNullParameter(newLabels, "it");
                // The whole map is replaced, not merged, before the list redraws.
                self.staffLabels = newLabels;
                self.refreshList();
                return unit;
            default:
                // value must be a Long or null. Any other type throws ClassCastException.
                self.lastSyncTime = (Long) value;
                // hasSynced is set even when value is null.
                self.hasSynced = true;
                self.refreshList();
                return unit;
        }
    }
}
