package app.ui.handlers;

import com.velvara.ralletro.ui.HistoryActivity;

/**
 * Reloads the history list whenever the callback fires. The event argument is not used.
 */
public final class HistoryRefreshCallback implements q2.c_2 {
    public final HistoryActivity activity;

    public HistoryRefreshCallback(HistoryActivity historyActivity) {
        this.activity = historyActivity;
    }

    public final void a(q2.f_2 event) {
        int rangeMode = HistoryActivity.defaultRangeMode;
        this.activity.refreshList();
    }
}
