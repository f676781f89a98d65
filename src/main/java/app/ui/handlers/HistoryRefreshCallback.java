/*
 * Reloads the history list each time a tab becomes selected, by calling the activity's refreshList
 * from onTabSelected.
 */
package app.ui.handlers;

import com.google.android.material.tabs.TabLayout;
import com.velvara.ralletro.ui.HistoryActivity;

public final class HistoryRefreshCallback implements TabLayout.OnTabSelectedListener {
    public final HistoryActivity activity;

    public HistoryRefreshCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    public final void onTabSelected(TabLayout.Tab tab) {
        this.activity.refreshList();
    }
}
