package app.scroll;

import app.lockscreen.LockActivity;

/** A Runnable for several screens; the kind picks what it does for its host. */
public final class AutoScrollRunnable implements Runnable {
    public final Object host;
    public final int kind;

    public AutoScrollRunnable(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // The relock tick: secure the window again unless the shop's screenshot window is
                // still open, and check again in 30 seconds.
                LockActivity activity = (LockActivity) this.host;
                activity.applyScreenSecurity();
                activity.handler.postDelayed(this, 30000);
                return;
            }
            default:
                return;
        }
    }
}
