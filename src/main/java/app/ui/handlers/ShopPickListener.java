/*
 * Handles a choice in a shop list dialog. It looks up the branch id of the tapped shop and
 * launches a coroutine on the staff list's lifecycle scope, which adds the staff member called
 * name to that branch.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.ui.StaffListActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ShopPickListener implements DialogInterface.OnClickListener {
    public final StaffListActivity activity;
    public final String name;
    /**
     * Holds BranchInfo entries; because the List type is raw, a wrong element type fails only at
     * the cast in onClick.
     */
    public final List shops;

    public ShopPickListener(StaffListActivity activity, String name, ArrayList shops) {
        this.activity = activity;
        this.name = name;
        this.shops = shops;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        StaffListActivity staffListActivity = this.activity;
        String name = this.name;
        List shops = this.shops;
        // which is the tapped item index, so shops must match the dialog item order; an index outside
        // the list throws.
        String branchId = ((BranchInfo) shops.get(which)).branchId;
        // The lifecycle scope cancels the coroutine if the activity is destroyed before it ends.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(staffListActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> StaffAddCoroutineKt.staffAddCoroutine(staffListActivity, name, branchId, c));
    }
}
