/*
 * Suspension state for AuthRepository.cancelPayment: invokeSuspend saves the resume value, sets
 * label's sign bit and re-enters cancelPayment with a null argument and itself, so that call must
 * read its inputs from the fields here.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelPaymentContinuation extends ContinuationImpl {
    public String argument;
    public AppsScriptClient client;
    public String idToken;
    public Object result;
    public int label;
    public final AuthRepository owner;

    public CancelPaymentContinuation(AuthRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.cancelPayment(null, this);
    }
}
