package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for getAppCheckToken between suspensions. There are no locals beyond the result and
 * label.
 */
public final class GetAppCheckTokenContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AssistantClient owner;

    public GetAppCheckTokenContinuation(AssistantClient assistantClient, Continuation continuation) {
        super(continuation);
        this.owner = assistantClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit in label tells getAppCheckToken that this is a resumption of this frame.
        return this.owner.getAppCheckToken(this);
    }
}
