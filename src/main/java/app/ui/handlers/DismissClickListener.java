package app.ui.handlers;

import android.content.DialogInterface;

/** The dismiss button — just closes the dialog. */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Whichever button is pressed, the dialog just closes.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
