package app.ui.handlers;

import android.content.SharedPreferences;

import com.velvara.ralletro.ui.StaffHomeActivity;

/**
 * Continuation object for StaffHomeActivity.resetConsentPending. It keeps the resume value and
 * state between calls.
 */
public final class StaffHomeContinuation extends t4.c_2 {
    public final StaffHomeActivity activity;
    public SharedPreferences prefs;
    public Object result;
    public int state;

    public StaffHomeContinuation(StaffHomeActivity staffHomeActivity, r4.d_2 continuation) {
        super(continuation);
        this.activity = staffHomeActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of state is set before the call re-enters with this same object.
        this.state |= Integer.MIN_VALUE;
        int i = StaffHomeActivity.reservedFlag;
        return this.activity.resetConsentPending(null, this);
    }
}
