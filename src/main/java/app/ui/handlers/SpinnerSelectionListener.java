package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.ralletro.util.BranchInfo;
import app.ralletro.util.PrayerSchool;
import app.lockscreen.LockActivity;

import com.velvara.ralletro.ui.CloseDayActivity;
import com.velvara.ralletro.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0, from the CloseDayActivity constructor, switches branch. Kind 1, from the
 * SettingsActivity constructor, saves the prayer school.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final LockActivity activity;
    public final List items;

    public SpinnerSelectionListener(ArrayList arrayList, CloseDayActivity closeDayActivity) {
        this.kind = 0;
        this.items = arrayList;
        this.activity = closeDayActivity;
    }

    private void clearSelection(AdapterView<?> adapterView) {
    }

    private void skipSelection(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Object obj = this.items;
        Object obj2 = this.activity;
        switch (this.kind) {
            case 0:
                // Position `i` must index `items`, so the list has to stay in the same order as
                // the spinner's adapter.
                String str = ((BranchInfo) ((List) obj).get(i)).branchId;
                CloseDayActivity closeDayActivity = (CloseDayActivity) obj2;
                // When the chosen branchId matches the current branch, nothing is refreshed.
                if (!Intrinsics.areEqual(str, closeDayActivity.branch)) {
                    closeDayActivity.branch = ((BranchInfo) ((List) obj).get(i)).branchId;
                    closeDayActivity.refreshViews();
                    return;
                }
                return;
            default:
                // The school is stored by enum name(), so renaming a PrayerSchool constant changes
                // what is saved.
                PrayerSchool prayerSchool = (PrayerSchool) ((Pair) ((List) obj).get(i)).getFirst();
                SettingsActivity settingsActivity = (SettingsActivity) obj2;
                Intrinsics.checkNotNullParameter(settingsActivity, "context");
                Intrinsics.checkNotNullParameter(prayerSchool, "school");
                // apply() writes asynchronously. The choice is saved as soon as it is selected.
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", 0).edit().putString("prayer_school", prayerSchool.name()).apply();
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int i = this.kind;
    }

    public SpinnerSelectionListener(SettingsActivity settingsActivity, List list) {
        this.kind = 1;
        this.activity = settingsActivity;
        this.items = list;
    }
}
