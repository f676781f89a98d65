/*
 * Handles a tap on a row of one of two lists, choosing the path by kind. A branch row opens the
 * name dialog with BranchNameAction as the rename action. For any branch but the main one, it also
 * passes a delete action that asks for confirmation before handing the branch to
 * DialogClickListener kind 7. A staff row opens StaffDetailActivity with the shop id, staff id and
 * name. The activity is cast to the screen that matches the kind, so the two must always be passed
 * together.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import app.api.StaffMember;
import app.ralletro.util.BranchInfo;
import branches.BranchNameAction;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.ShopsActivity;
import com.velvara.ralletro.ui.StaffDetailActivity;
import com.velvara.ralletro.ui.StaffListActivity;

import kotlin.Unit;

/** Row taps of the owner's lists: kind 0 a branch (ShopsActivity), kind 1 a staff member (StaffListActivity). */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held as Object and cast on each tap; a kind that does not match the screen throws
     * ClassCastException on the first tap.
     */
    public final Object activity;
    public final int kind;

    public ListItemClickListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every kind other than 0 takes the staff path, not only kind 1.
        switch (this.kind) {
            case 0: {
                ShopsActivity shopsActivity = (ShopsActivity) this.activity;
                // The position indexes shops directly, so the adapter must show that list in the
                // same order.
                BranchInfo branch = (BranchInfo) shopsActivity.shops.get(position);
                // The main branch (id "") can be renamed but not deleted; deleting asks first.
                shopsActivity.showShopDialog(R.string.branch_rename_title, branch.branchName, new BranchNameAction(shopsActivity, branch), branch.branchId.isEmpty() ? null : () -> {
                    // Runs only when the dialog's delete action is picked; Cancel closes the
                    // confirmation with no further step.
                    AlertDialog.Builder builder = new AlertDialog.Builder(shopsActivity);
                    builder.setTitle(R.string.branch_delete_title);
                    builder.setMessage(R.string.branch_delete_message);
                    builder.setPositiveButton(R.string.branch_dialog_delete, new DialogClickListener(shopsActivity, branch, 7));
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                    return Unit.INSTANCE;
                });
                return;
            }
            default: {
                StaffListActivity staffListActivity = (StaffListActivity) this.activity;
                StaffMember member = (StaffMember) staffListActivity.staffItems.get(position);
                // The detail screen gets the shop, the staff id and the display name under these
                // three extra keys.
                staffListActivity.startActivity(new Intent(staffListActivity, StaffDetailActivity.class).putExtra("shop", staffListActivity.shopId).putExtra("staff", member.getStaffId()).putExtra("name", member.getName()));
                return;
            }
        }
    }
}
