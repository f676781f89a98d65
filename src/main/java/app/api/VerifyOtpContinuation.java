/*
 * Suspension state for AuthRepository.verifyOtp: invokeSuspend saves the resume value, sets the
 * sign bit of label and calls verifyOtp again with two null arguments and itself, so the
 * repository, argument, otherArgument, client and idToken fields are the inputs available on
 * resumption.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VerifyOtpContinuation extends ContinuationImpl {
    public AuthRepository repository;
    public String argument;
    public String otherArgument;
    public AppsScriptClient client;
    public String idToken;
    public Object result;
    public int label;
    public final AuthRepository owner;

    public VerifyOtpContinuation(AuthRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.verifyOtp(null, null, this);
    }
}
