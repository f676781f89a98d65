package app.ui.handlers;

import android.content.DialogInterface;

import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;

import com.velvara.ralletro.ui.CloseDayActivity;
import com.velvara.ralletro.ui.ProfileActivity;

import java.util.List;

/** Dialog buttons of several screens; the kind picks the screen and the action. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 1: {
                // The close-day delete confirm: the stored close of the screen's date and branch
                // goes, then the screen closes.
                CloseDayActivity activity = (CloseDayActivity) this.target;
                CashbookRepository repository = CashbookRepository.INSTANCE;
                synchronized (repository) {
                    CashbookEntry entry = repository.findByDateAndBranch(activity, activity.date, activity.branch);
                    if (entry != null) {
                        List<CashbookEntry> entries = repository.loadAll(activity);
                        entries.remove(entry);
                        CashbookRepository.saveAll(activity, entries);
                    }
                }
                activity.finish();
                break;
            }
            case 3: {
                // The profile's delete confirm: a one-time code is sent, then asked for.
                ProfileActivity activity = (ProfileActivity) this.target;
                activity.launchLoad(c -> PinDialogCoroutineKt.pinDialogCoroutine(activity, c));
                break;
            }
            default:
                break;
        }
    }
}
