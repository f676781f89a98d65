/*
 * A coroutine body that decodes the receipt image at uri for the pay screen, passing 900 to
 * decodeImage rather than the 160 used by LoadAssistantImage, and returns the result, or null on
 * failure.
 */
package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.PayActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadPayImage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PayActivity activity;
    public final Uri uri;

    public LoadPayImage(PayActivity activity, Uri uri, Continuation continuation) {
        // Arity 2 matches Function2's scope and continuation arguments.
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start builds a new instance on the given continuation, keeping the activity and
        // uri.
        return new LoadPayImage(this.activity, this.uri, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        return ((LoadPayImage) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CachedImage cachedImage;
        // A failed resume result is rethrown before any decoding.
        ResultKt.throwOnFailure(result);
        try {
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 900);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
