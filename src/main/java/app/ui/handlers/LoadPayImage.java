package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.PayActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that decodes a receipt image from uri and returns it as its result, or null.
 */
public final class LoadPayImage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PayActivity activity;
    public final Uri uri;

    public LoadPayImage(PayActivity payActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = payActivity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance bound to the new continuation.
        return new LoadPayImage(this.activity, this.uri, continuation);
    }

    @Override // A4.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadPayImage) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CachedImage cachedImage;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // 900 is passed through as is; LoadAssistantImage passes 160 to the same call.
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 900);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
