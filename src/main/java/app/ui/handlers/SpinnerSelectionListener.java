/*
 * Spinner listener whose form is set by the constructor used. The CloseDayActivity one sets kind 0
 * with a list of BranchInfo, and the SettingsActivity one sets kind 1 with a list of pairs headed
 * by a PrayerSchool. Kind 0 switches the screen's branch and redraws only when the id differs.
 * Kind 1 stores the chosen school under "prayer_school" in the "pay_settings" preferences.
 */
package app.ui.handlers;

import android.content.Context;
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

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final LockActivity activity;
    public final List items;

    /**
     * Kind 0: items must hold BranchInfo in the spinner's order.
     */
    public SpinnerSelectionListener(ArrayList items, CloseDayActivity activity) {
        this.kind = 0;
        this.items = items;
        this.activity = activity;
    }

    private void clearSelection(AdapterView<?> adapterView) {
    }

    private void skipSelection(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object items = this.items;
        Object host = this.activity;
        switch (this.kind) {
            case 0:
                // Position `position` must index `items`, so the list has to stay in the same order as
                // the spinner's adapter.
                String branchId = ((BranchInfo) ((List) items).get(position)).branchId;
                CloseDayActivity closeDayActivity = (CloseDayActivity) host;
                // Skips the redraw when the row picked is already the current branch, for example
                // when the spinner reports its first selection.
                if (!Intrinsics.areEqual(branchId, closeDayActivity.branch)) {
                    closeDayActivity.branch = ((BranchInfo) ((List) items).get(position)).branchId;
                    closeDayActivity.refreshViews();
                    return;
                }
                return;
            default:
                PrayerSchool prayerSchool = (PrayerSchool) ((Pair) ((List) items).get(position)).getFirst();
                SettingsActivity settingsActivity = (SettingsActivity) host;
                Intrinsics.checkNotNullParameter(settingsActivity, "context");
                Intrinsics.checkNotNullParameter(prayerSchool, "school");
                // The enum constant's name() is stored, so renaming a PrayerSchool constant stops
                // a saved value from matching. apply() writes in the background.
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putString("prayer_school", prayerSchool.name()).apply();
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    /**
     * Kind 1: each item must be a Pair whose first value is a PrayerSchool.
     */
    public SpinnerSelectionListener(SettingsActivity activity, List items) {
        this.kind = 1;
        this.activity = activity;
        this.items = items;
    }
}
