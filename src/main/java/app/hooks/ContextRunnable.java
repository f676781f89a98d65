package app.hooks;

import android.content.Context;
import app.api.AuthRepository;
import app.lockscreen.LockActivity;
import com.velvara.ralletro.ui.HistoryActivity;
import crypto.secure.SecurePrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** One Function0 for several screens; the kind picks what it does for its host. */
public final class ContextRunnable implements Function0 {
    public final Object host;
    public final int kind;

    public ContextRunnable(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1: {
                // The shop's screenshot window ended: secure the window again.
                LockActivity activity = (LockActivity) this.host;
                activity.runOnUiThread(activity::applyScreenSecurity);
                return Unit.INSTANCE;
            }
            case 3:
                // The stored transactions changed: the history list shows them again.
                ((HistoryActivity) this.host).refreshList();
                return Unit.INSTANCE;
            default:
                // Kinds 4 to 9: the screen's AuthRepository, built lazily.
                return new AuthRepository(new SecurePrefs((Context) this.host));
        }
    }
}
