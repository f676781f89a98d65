package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for hasAppCheckToken between suspensions. There are no locals beyond the result and
 * label.
 */
public final class HasAppCheckTokenContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AssistantClient owner;

    public HasAppCheckTokenContinuation(AssistantClient assistantClient, Continuation continuation) {
        super(continuation);
        this.owner = assistantClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit in label tells hasAppCheckToken that this is a resumption of this frame.
        return this.owner.hasAppCheckToken(this);
    }
}
