package app.callbacks;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.widget.SimpleAdapter;
import app.api.StaffMember;
import app.ui.handlers.ShopViewBinder;
import branches.BranchRepository;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.StaffListActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import app.lockscreen.LockActivity;
import app.util.AppUtils;
import com.velvara.ralletro.ui.HistoryActivity;
import java.util.Calendar;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Results handed back to a screen; the kind picks the screen and what it does with the result. */
public final class ActivityCallback implements ActivityResultCallback, Function1 {
    public final Object host;
    public final int kind;

    public ActivityCallback(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        invoke(result);
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            case 4: {
                // The device-credential prompt: a confirmed unlock counts as activity, a refusal
                // closes the screen.
                LockActivity activity = (LockActivity) this.host;
                activity.confirmingCredential = false;
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    AppUtils.lastActiveTime = System.currentTimeMillis();
                } else {
                    activity.finish();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                // The history screen's date-range picker: the picked UTC days become local
                // midnights, the end one day on so that the last day counts whole.
                HistoryActivity activity = (HistoryActivity) this.host;
                androidx.core.util.Pair selection = (androidx.core.util.Pair) result;
                activity.rangeStart = HistoryActivity.toLocalMidnight(activity, (Long) selection.first);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(HistoryActivity.toLocalMidnight(activity, (Long) selection.second));
                end.add(Calendar.DATE, 1);
                activity.rangeEnd = end.getTimeInMillis();
                activity.chipGroup.check(R.id.chip_custom_range);
                activity.refreshList();
                return Unit.INSTANCE;
            }
            case 9: {
                // The staff list: one row per member, the name over the status (and the branch
                // when the shop has several).
                StaffListActivity activity = (StaffListActivity) this.host;
                activity.staffItems = (List) result;
                ArrayList rows = new ArrayList();
                for (Object item : activity.staffItems) {
                    StaffMember member = (StaffMember) item;
                    String detail = activity.getString("paused".equals(member.getStatus()) ? R.string.staff_status_paused : R.string.staff_status_active);
                    if (BranchRepository.isEnabled(activity)) {
                        detail = detail + " · " + BranchRepository.getBranchLabel(activity, member.getBranch());
                    }
                    rows.add(MapsKt.mapOf(new Pair("title", member.getName()), new Pair("detail", detail)));
                }
                SimpleAdapter adapter = new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2, new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
                adapter.setViewBinder(new ShopViewBinder());
                activity.list.setAdapter(adapter);
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
