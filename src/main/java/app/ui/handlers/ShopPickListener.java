package app.ui.handlers;

import android.content.DialogInterface;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.ui.StaffListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a pick in the branch dialog by starting StaffAddCoroutine for name and the chosen
 * branch.
 */
public final class ShopPickListener implements DialogInterface.OnClickListener {
    public final StaffListActivity activity;
    public final String name;
    public final List shops;

    public ShopPickListener(StaffListActivity staffListActivity, String str, ArrayList arrayList) {
        this.activity = staffListActivity;
        this.name = str;
        this.shops = arrayList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = StaffListActivity.zeroCode;
        StaffListActivity staffListActivity = this.activity;
        B4.i.e(staffListActivity, "this$0");
        String str = this.name;
        B4.i.e(str, "$name");
        List list = this.shops;
        B4.i.e(list, "$shops");
        // i is the tapped item index, so shops must match the dialog item order; an index outside
        // the list throws.
        String branchId = ((BranchInfo) list.get(i)).branchId;
        J4.G_2.s(androidx.lifecycle.L_2.e(staffListActivity), null, new StaffAddCoroutine(staffListActivity, str, branchId, null), 3);
    }
}
