/*
 * Suspension state for AssistantClient.hasAppCheckToken: invokeSuspend stores the resume value,
 * sets the sign bit of label and calls hasAppCheckToken again with this object, which carries
 * nothing besides result and label.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HasAppCheckTokenContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AssistantClient owner;

    public HasAppCheckTokenContinuation(AssistantClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.hasAppCheckToken(this);
    }
}
