/*
 * Suspension state for AssistantClient.getAppCheckToken: invokeSuspend keeps the resume value in
 * result, sets the sign bit of label and re-enters getAppCheckToken with this object; it holds no
 * other saved values.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetAppCheckTokenContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AssistantClient owner;

    public GetAppCheckTokenContinuation(AssistantClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAppCheckToken(this);
    }
}
