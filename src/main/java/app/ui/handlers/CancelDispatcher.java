package app.ui.handlers;

import android.content.DialogInterface;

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
            default:
                break;
        }
    }
}
