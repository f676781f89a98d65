package branches;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.ui.ShopsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The OK action of the branch name dialog on the branches screen: without a branch it adds a new
 * one under the name, with one it renames that branch (the main branch, id "", keeps its name as
 * "main"). The list is redrawn afterwards.
 */
public final class BranchNameAction implements Function1 {
    public final ShopsActivity activity;
    public final BranchInfo branch;

    public BranchNameAction(ShopsActivity activity, BranchInfo branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object value) {
        String name = (String) value;
        Pair<String, List<BranchInfo>> branches = BranchRepository.load(this.activity);
        String main = branches.getFirst();
        List<BranchInfo> extras = new ArrayList<>();
        for (BranchInfo extra : branches.getSecond()) {
            extras.add(this.branch != null && extra.branchId.equals(this.branch.branchId) ? new BranchInfo(extra.branchId, name) : extra);
        }
        if (this.branch == null) {
            extras.add(new BranchInfo(UUID.randomUUID().toString(), name));
        } else if (this.branch.branchId.isEmpty()) {
            main = name;
        }
        BranchRepository.save(this.activity, main, extras);
        this.activity.refreshShops();
        return Unit.INSTANCE;
    }
}
