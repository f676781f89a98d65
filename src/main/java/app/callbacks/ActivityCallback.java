package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.lockscreen.LockActivity;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Results handed back to a screen; the kind picks the screen and what it does with the result. */
public final class ActivityCallback implements ActivityResultCallback, Function1 {
    public final Object host;
    public final int kind;

    public ActivityCallback(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        invoke(result);
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            case 4: {
                // The device-credential prompt: a confirmed unlock counts as activity, a refusal
                // closes the screen.
                LockActivity activity = (LockActivity) this.host;
                activity.confirmingCredential = false;
                if (((ActivityResult) result).getResultCode() == -1) {
                    AppUtils.lastActiveTime = System.currentTimeMillis();
                } else {
                    activity.finish();
                }
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
