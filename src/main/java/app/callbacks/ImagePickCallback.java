/*
 * Receives the result of an image picker and acts on the kind set at construction. Kind 6 casts
 * the host to AssistantActivity and loads a preview of the picked Uri in a coroutine; every other
 * kind ignores the result.
 */
package app.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.handlers.LoadPreviewCoroutineKt;
import com.velvara.ralletro.ui.AssistantActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** A picked image handed back to a screen; the kind picks the screen. */
public final class ImagePickCallback implements ActivityResultCallback {
    public final Object host;
    public final int kind;

    public ImagePickCallback(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 6: {
                // The assistant's photo: a closed picker gives null and changes nothing.
                AssistantActivity activity = (AssistantActivity) this.host;
                Uri uri = (Uri) result;
                if (uri != null) {
                    // The preview load runs in the activity's lifecycle scope, so it is cancelled
                    // if the activity is destroyed before it finishes.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoadPreviewCoroutineKt.loadPreviewCoroutine(activity, uri, c));
                }
                return;
            }
            default:
                return;
        }
    }
}
