package app.ui.handlers;

import android.content.DialogInterface;

/** Dialog buttons of several screens; the kind picks the screen and the action. */
public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                break;
        }
    }
}
