/*
 * Turns spinner selections on the history screen into filter values on the activity: action 0 sets
 * the shop filter and any other action sets the staff filter. A new value is written to the
 * activity, and refreshList runs only when it differs from the stored one. Reselecting the same
 * entry therefore does not reload the list.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.ui.HistoryActivity;

import kotlin.collections.CollectionsKt;

public final class HistorySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final int action;
    public final HistoryActivity activity;

    public HistorySpinnerListener(HistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    private final void ignoreReselection(AdapterView adapterView) {
    }

    private final void ignoreNothingSelected(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.action) {
            case 0:
                // Position 0 is the all-shops entry. Position n maps to shopList index n-1, so
                // position 3 reads index 2. An index past the list or a null branchId falls back
                // to "*".
                String shopId = position == 0 ? "*" : null;
                if (shopId == null) {
                    BranchInfo branchInfo = (BranchInfo) CollectionsKt.getOrNull(this.activity.shopList, position - 1);
                    shopId = branchInfo != null ? branchInfo.branchId : null;
                    if (shopId == null) {
                        shopId = "*";
                    }
                }
                if (!shopId.equals(this.activity.selectedShop)) {
                    this.activity.selectedShop = shopId;
                    this.activity.refreshList();
                    break;
                }
                break;
            default:
                String staff = "";
                // Position 0 keeps the empty string. Positions from 2 map to staffList index
                // position-2, and an entry missing there also yields "".
                if (position != 0) {
                    // Position 1 filters on the shop itself
                    staff = position != 1 ? (String) CollectionsKt.getOrNull(this.activity.staffList, position - 2) : "\0shop";
                    if (staff == null) {
                        staff = "";
                    }
                }
                if (!staff.equals(this.activity.selectedStaff)) {
                    this.activity.selectedStaff = staff;
                    this.activity.refreshList();
                    break;
                }
                break;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        // The switch has no cases, so losing the selection leaves both filters as they are.
        switch (this.action) {
        }
    }
}
