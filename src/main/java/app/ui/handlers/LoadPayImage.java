package app.ui.handlers;

import android.net.Uri;

import app.util.AppUtils;
import com.velvara.ralletro.ui.PayActivity;

/**
 * Coroutine body that decodes a receipt image from uri and returns it as its result, or null.
 */
public final class LoadPayImage extends t4.i implements A4.p_2 {
    public final PayActivity activity;
    public final Uri uri;

    public LoadPayImage(PayActivity payActivity, Uri uri, r4.d_2 continuation) {
        super(2, continuation);
        this.activity = payActivity;
        this.uri = uri;
    }

    @Override
    public final r4.d_2 create(Object obj, r4.d_2 continuation) {
        // Each start gets a fresh instance bound to the new continuation.
        return new LoadPayImage(this.activity, this.uri, continuation);
    }

    @Override // A4.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadPayImage) create((J4.D_2) obj, (r4.d_2) obj2)).invokeSuspend(n4.h.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CachedImage cachedImage;
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        B2.b_2.I(obj);
        try {
            // 900 is passed through as is; LoadAssistantImage passes 160 to the same call.
            cachedImage = AppUtils.decodeImage(this.activity, this.uri, 900);
        } catch (Exception | OutOfMemoryError ignored) {
            cachedImage = null;
        }
        return cachedImage;
    }
}
