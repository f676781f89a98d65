package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.AssistantActivity;

/**
 * Coroutine body that decodes an image from uri for the assistant screen, returning null on any
 * failure.
 */
public final class LoadAssistantImage extends t4.i implements A4.p_2 {
    public final AssistantActivity activity;
    public final Uri uri;

    public LoadAssistantImage(AssistantActivity assistantActivity, Uri uri, r4.d_2 continuation) {
        super(2, continuation);
        this.activity = assistantActivity;
        this.uri = uri;
    }

    @Override
    public final r4.d_2 create(Object obj, r4.d_2 continuation) {
        return new LoadAssistantImage(this.activity, this.uri, continuation);
    }

    @Override // A4.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadAssistantImage) create((J4.D_2) obj, (r4.d_2) obj2)).invokeSuspend(n4.h.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CachedImage cachedImage;
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        B2.b_2.I(obj);
        try {
            // 160 is passed here where LoadPayImage passes 900.
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 160);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
