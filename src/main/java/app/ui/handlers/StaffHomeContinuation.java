/*
 * Holds the suspended state of saveLocationAnswer and resumes it by calling that method again with
 * itself.
 */
package app.ui.handlers;

import android.content.SharedPreferences;

import com.velvara.ralletro.ui.StaffHomeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation object for StaffHomeActivity.saveLocationAnswer. It keeps the resume value and
 * state between calls.
 */
public final class StaffHomeContinuation extends ContinuationImpl {
    public final StaffHomeActivity activity;
    /**
     * Kept here so the preferences object outlives a suspension.
     */
    public SharedPreferences prefs;
    public Object result;
    public int state;

    public StaffHomeContinuation(StaffHomeActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and leaves the lower state bits unchanged.
        this.state |= Integer.MIN_VALUE;
        // Passes null as the first argument; saveLocationAnswer can read result and state from
        // this object.
        return this.activity.saveLocationAnswer(null, this);
    }
}
