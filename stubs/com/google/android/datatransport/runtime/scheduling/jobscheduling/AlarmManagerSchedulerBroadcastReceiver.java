// Stand-in for com.google.android.datatransport's AlarmManagerSchedulerBroadcastReceiver (Google's
// transport runtime, not served here). app.ralletro.util.CleanupRunnable's last kind, library code
// merged into the app, reads the static field `a` only to load this class; the stand-in has that
// field and a receiver that does nothing, as no transport runs here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    public static int a;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
