package listeners;

import com.google.android.material.chip.ChipGroup;
import com.velvara.ralletro.ui.HistoryActivity;

import java.util.List;

/** Hears a chip group's checked chips change; the kind picks the screen. */
public final class ChipStateListener implements ChipGroup.OnCheckedStateChangeListener {
    public final Object host;
    public final int kind;

    public ChipStateListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        switch (this.kind) {
            default:
                // Kind 7: another range chip of the history screen was checked.
                ((HistoryActivity) this.host).refreshList();
                break;
        }
    }
}
