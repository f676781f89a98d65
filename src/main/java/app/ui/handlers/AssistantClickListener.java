/*
 * Handles four click actions on the assistant screen, chosen by mode. They clear the pending
 * attachment, open the image picker or a delete-history confirmation, send the typed text, or
 * close the screen. Every branch reads or writes fields of the same AssistantActivity directly.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.AssistantActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AssistantClickListener implements View.OnClickListener {
    /**
     * 0 clears the attachment, 1 picks or deletes, 2 sends, and any other value finishes.
     */
    public final int mode;
    public final AssistantActivity activity;

    public AssistantClickListener(AssistantActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AssistantActivity assistantActivity = this.activity;
                // The attachment is cleared before the row is hidden, so it is dropped even if
                // previewRow is uninitialized and the next step throws.
                assistantActivity.pendingAttachment = null;
                View previewRow = assistantActivity.previewRow;
                if (previewRow != null) {
                    previewRow.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("previewRow");
                    throw null;
                }
            case 1:
                AssistantActivity assistantActivity2 = this.activity;
                // While a message is sending, the tap does nothing.
                if (!assistantActivity2.sending) {
                    // pickerOpen decides between launching the picker for any image type and
                    // showing the delete dialog.
                    if (assistantActivity2.pickerOpen) {
                        assistantActivity2.imagePicker.launch("image/*");
                        return;
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(assistantActivity2);
                    dialogBuilder.setTitle(R.string.lock_delete_history_title);
                    dialogBuilder.setMessage(R.string.lock_delete_history_message);
                    // Confirming goes to DeleteHistoryConfirmListener with mode 0. Cancel only closes the dialog.
                    dialogBuilder.setPositiveButton(R.string.lock_delete_history_confirm, new DeleteHistoryConfirmListener(assistantActivity2, 0));
                    dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    dialogBuilder.show();
                    return;
                }
                return;
            case 2:
                AssistantActivity assistantActivity3 = this.activity;
                EditText input = assistantActivity3.input;
                if (input != null) {
                    // The text is sent as typed; this branch does not clear the field.
                    assistantActivity3.sendMessage(input.getText().toString());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
            default:
                AssistantActivity assistantActivity4 = this.activity;
                assistantActivity4.finish();
                return;
        }
    }
}
