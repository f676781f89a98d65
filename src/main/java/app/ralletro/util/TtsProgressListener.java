package app.ralletro.util;

import android.speech.tts.UtteranceProgressListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TtsProgressListener extends UtteranceProgressListener {
    @Override
    public final void onStart(String str) {
        Intrinsics.checkNotNullParameter(str, "utteranceId");
        // The silent warm-up utterance is never reported to the start listener.
        if (str.equals("pb_warm")) {
            return;
        }
        TtsController ttsController = TtsController.instance;
        Function1 function1 = TtsController.listener;
        if (function1 != null) {
            function1.invoke(str);
        }
    }

    @Override
    public final void onDone(String str) {
        Intrinsics.checkNotNullParameter(str, "utteranceId");
        // Completion and both error callbacks go through the same path, so a failed utterance ends
        // like a finished one.
        TtsController.speakUnlessWarmup(str);
    }

    @Override
    public final void onError(String str) {
        Intrinsics.checkNotNullParameter(str, "utteranceId");
        TtsController.speakUnlessWarmup(str);
    }

    @Override
    public final void onError(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "utteranceId");
        TtsController.speakUnlessWarmup(str);
    }
}
