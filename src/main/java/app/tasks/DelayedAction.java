package app.tasks;

import android.view.View;

import com.velvara.ralletro.ui.AssistantActivity;

/** Work posted to run after the current layout pass; the kind picks the screen and what it does. */
public final class DelayedAction implements Runnable {
    public final Object host;
    public final int kind;

    public DelayedAction(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                // The assistant chat: show the newest bubble.
                ((AssistantActivity) this.host).scroll.fullScroll(View.FOCUS_DOWN);
                return;
            default:
                return;
        }
    }
}
