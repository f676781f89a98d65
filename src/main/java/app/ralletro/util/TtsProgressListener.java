/*
 * Relays utterance progress to TtsController. Start events go to the optional listener; completion
 * and both error callbacks all go to onUtteranceEnded, so success and failure end an utterance the
 * same way.
 */
package app.ralletro.util;

import android.speech.tts.UtteranceProgressListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TtsProgressListener extends UtteranceProgressListener {
    @Override
    public final void onStart(String utteranceId) {
        Intrinsics.checkNotNullParameter(utteranceId, "utteranceId");
        // The "pb_warm" utterance from TtsFlushTask is not reported when it starts, but its end
        // still reaches onUtteranceEnded.
        if (utteranceId.equals("pb_warm")) {
            return;
        }
        Function1 listener = TtsController.listener;
        if (listener != null) {
            listener.invoke(utteranceId);
        }
    }

    @Override
    public final void onDone(String utteranceId) {
        Intrinsics.checkNotNullParameter(utteranceId, "utteranceId");
        TtsController.onUtteranceEnded(utteranceId);
    }

    @Override
    public final void onError(String utteranceId) {
        Intrinsics.checkNotNullParameter(utteranceId, "utteranceId");
        TtsController.onUtteranceEnded(utteranceId);
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        Intrinsics.checkNotNullParameter(utteranceId, "utteranceId");
        TtsController.onUtteranceEnded(utteranceId);
    }
}
