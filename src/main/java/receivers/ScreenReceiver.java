package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvara.ralletro.pay.RalleTroListener;

/**
 * RalleTroListener's receiver for SCREEN_ON and USER_PRESENT (kind 2): the phone wakes up, so the
 * notifications still shown are read again in case one was missed while it slept; keys already
 * handled are skipped.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    public final RalleTroListener listener;
    public final int kind;

    public ScreenReceiver(RalleTroListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.listener.processActiveNotifications();
    }
}
