package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.AssistantActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that decodes an image from uri for the assistant screen, returning null on any
 * failure.
 */
public final class LoadAssistantImage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AssistantActivity activity;
    public final Uri uri;

    public LoadAssistantImage(AssistantActivity assistantActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = assistantActivity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadAssistantImage(this.activity, this.uri, continuation);
    }

    @Override // A4.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadAssistantImage) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CachedImage cachedImage;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // 160 is passed here where LoadPayImage passes 900.
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 160);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
