/*
 * Suspension state for AuthRepository.fetchAppStatus, which takes no other parameter:
 * invokeSuspend saves the resume value, sets label's sign bit and re-enters fetchAppStatus with
 * this object, alongside the stored client and idToken.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchAppStatusContinuation extends ContinuationImpl {
    public AppsScriptClient client;
    public String idToken;
    public Object result;
    public int label;
    public final AuthRepository owner;

    public FetchAppStatusContinuation(AuthRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchAppStatus(this);
    }
}
