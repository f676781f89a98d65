package app.ralletro.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SpeakTask extends Lambda implements Function0 {
    public final Context context;
    public final String text;
    public final Language voice;
    public final String utteranceId;

    public SpeakTask(Context context, String str, Language language, String str2) {
        super(0);
        this.context = context;
        this.text = str;
        this.voice = language;
        this.utteranceId = str2;
    }

    @Override
    public final Object invoke() {
        TtsController ttsController = TtsController.instance;
        // The application context is stored so the controller does not keep the caller's context.
        TtsController.context = this.context.getApplicationContext();
        TextToSpeech textToSpeech = TtsController.tts;
        String str = this.text;
        String str2 = this.utteranceId;
        Language language = this.voice;
        // Until the engine is initialized, requests are queued with their ids for TtsFlushTask to
        // replay. A new init starts only when there is no engine and none is in progress.
        if (textToSpeech == null || !TtsController.initialized) {
            TtsController.pendingQueue.add(new Pair(str, language));
            TtsController.pendingIds.add(str2);
            if (textToSpeech == null && !TtsController.initializing) {
                TtsController ttsController2 = TtsController.instance;
                TtsController.initTts();
            }
        } else {
            TtsController ttsController3 = TtsController.instance;
            TtsController.speakText(textToSpeech, str, language, str2);
        }
        return Unit.INSTANCE;
    }
}
