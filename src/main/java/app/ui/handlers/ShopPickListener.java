package app.ui.handlers;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.ui.StaffListActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        Intrinsics.checkNotNullParameter(staffListActivity, "this$0");
        String str = this.name;
        Intrinsics.checkNotNullParameter(str, "$name");
        List list = this.shops;
        Intrinsics.checkNotNullParameter(list, "$shops");
        // i is the tapped item index, so shops must match the dialog item order; an index outside
        // the list throws.
        String branchId = ((BranchInfo) list.get(i)).branchId;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(staffListActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> StaffAddCoroutineKt.staffAddCoroutine(staffListActivity, str, branchId, c));
    }
}
