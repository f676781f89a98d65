/*
 * A coroutine body that decodes the image at uri for the assistant screen, passing 160 to
 * decodeImage, and returns the result, or null when decoding fails.
 */
package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.AssistantActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadAssistantImage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AssistantActivity activity;
    public final Uri uri;

    public LoadAssistantImage(AssistantActivity activity, Uri uri, Continuation continuation) {
        // Arity 2 matches Function2, which takes a scope and a continuation.
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance bound to the new continuation, with the activity and
        // uri carried over.
        return new LoadAssistantImage(this.activity, this.uri, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        return ((LoadAssistantImage) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CachedImage cachedImage;
        // Rethrows if the coroutine is resumed with a failure.
        ResultKt.throwOnFailure(result);
        try {
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 160);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
