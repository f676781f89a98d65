/*
 * Suspension state for LeaseManager.refreshLease: invokeSuspend stores the resume value, sets
 * label's sign bit and calls refreshLease with a null first argument and itself, so the resumed
 * call must take its inputs from the leaseManager and context fields.
 */
package app.api;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LeaseCheckContinuation extends ContinuationImpl {
    public LeaseManager leaseManager;
    public Context context;
    public Object result;
    public int label;
    public final LeaseManager owner;

    public LeaseCheckContinuation(LeaseManager leaseManager, Continuation continuation) {
        super(continuation);
        this.owner = leaseManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshLease(null, this);
    }
}
