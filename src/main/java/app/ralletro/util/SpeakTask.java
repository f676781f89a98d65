/*
 * Deferred speak request run as a Kotlin function. It stores the application context on
 * TtsController, then speaks at once if the engine exists and has finished initialising. Otherwise
 * it queues the text, language and utterance id, and starts initialisation if there is no engine
 * and none is under way. TtsFlushTask later speaks the queued items.
 */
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

    public SpeakTask(Context context, String text, Language voice, String utteranceId) {
        super(0);
        this.context = context;
        this.text = text;
        this.voice = voice;
        this.utteranceId = utteranceId;
    }

    @Override
    public final Object invoke() {
        // TtsFlushTask reads this context to look up the saved language once the engine is ready.
        TtsController.context = this.context.getApplicationContext();
        TextToSpeech textToSpeech = TtsController.tts;
        String text = this.text;
        String utteranceId = this.utteranceId;
        Language language = this.voice;
        if (textToSpeech == null || !TtsController.initialized) {
            // pendingQueue and pendingIds are appended together, so index i of one matches index i
            // of the other.
            TtsController.pendingQueue.add(new Pair(text, language));
            TtsController.pendingIds.add(utteranceId);
            // If an engine exists but is not yet initialised, the request is only queued; its init
            // callback speaks the queue.
            if (textToSpeech == null && !TtsController.initializing) {
                TtsController.initTts();
            }
        } else {
            TtsController.speakText(textToSpeech, text, language, utteranceId);
        }
        return Unit.INSTANCE;
    }
}
