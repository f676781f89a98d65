package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.velvara.ralletro.ui.HistoryActivity;

/** What a cancelled dialog puts back; the kind picks the screen. */
public final class CancelDispatcher implements DialogInterface.OnCancelListener {
    public final Object target;
    public final int kind;

    public CancelDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                // The history screen's date-range picker: back to the default chip.
                HistoryActivity activity = (HistoryActivity) this.target;
                activity.chipGroup.check(activity.defaultChipId);
                break;
            }
            case 1:
                // The settings screen's silent warning, dismissed: the switch goes back off.
                ((CompoundButton) this.target).setChecked(false);
                break;
            default:
                break;
        }
    }
}
