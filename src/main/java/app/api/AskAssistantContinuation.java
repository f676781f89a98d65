/*
 * Suspension state for AssistantClient.askAssistant: invokeSuspend stores the value the call
 * resumes with, sets the sign bit of label and re-enters askAssistant with null arguments and
 * itself, so that call must draw its inputs from this object's fields.
 */
package app.api;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AskAssistantContinuation extends ContinuationImpl {
    public AssistantClient assistantClient;
    public Context context;
    public String argument;
    public String otherArgument;
    public List items;
    public Object result;
    public int label;
    public final AssistantClient owner;

    public AskAssistantContinuation(AssistantClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.askAssistant(null, null, null, null, this);
    }
}
