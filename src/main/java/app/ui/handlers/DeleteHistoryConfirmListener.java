package app.ui.handlers;

import android.content.DialogInterface;

import com.velvara.ralletro.ui.AssistantActivity;

/** Dialog buttons; the kind picks the screen and the action. */
public final class DeleteHistoryConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DeleteHistoryConfirmListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                // The assistant: the earlier chat is deleted before the first photo, then the
                // picker opens, and from now on it opens at once.
                AssistantActivity activity = (AssistantActivity) this.target;
                activity.messages.clear();
                activity.list.removeAllViews();
                activity.pickerOpen = true;
                activity.imagePicker.launch("image/*");
                return;
            }
            default:
                return;
        }
    }
}
