/*
 * Handles the engine's init status after TtsInitListener posts it to the main thread. On failure
 * it shuts the engine down and clears TtsController.tts, so the next SpeakTask creates a new
 * engine. On success it sets the audio attributes and progress listener, marks the controller
 * initialised, and picks a voice for the saved language. It then plays a short silent utterance
 * and speaks each queued request in order under its recorded id.
 */
package app.ralletro.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TtsFlushTask extends Lambda implements Function0 {
    public final int initStatus;

    public TtsFlushTask(int initStatus) {
        super(0);
        this.initStatus = initStatus;
    }

    @Override
    public final Object invoke() {
        // Cleared whatever the outcome, so a later SpeakTask can start initialisation again.
        TtsController.initializing = false;
        TextToSpeech textToSpeech = TtsController.tts;
        // With no engine, nothing is spoken and the queue is kept.
        if (textToSpeech == null) {
            return Unit.INSTANCE;
        }
        if (this.initStatus != TextToSpeech.SUCCESS) {
            try {
                textToSpeech.shutdown();
            } catch (Exception e) {
            }
            TtsController.tts = null;
        } else {
            textToSpeech.setAudioAttributes(TtsController.audioAttributes);
            textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener());
            TtsController.initialized = true;
            Context context = TtsController.context;
            if (context != null) {
                Language.Companion companion = Language.Companion;
                // The saved code is read from "lang" in the "pay_settings" preferences; a missing
                // or unknown code falls back to MALAYALAM. The voice is chosen only when SpeakTask
                // has stored a context.
                String savedCode = context.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("lang", null);
                companion.getClass();
                Language language = null;
                for (Object candidate : Language.all) {
                    if (Intrinsics.areEqual(((Language) candidate).code, savedCode)) {
                        language = (Language) candidate;
                        break;
                    }
                }
                TtsController.selectVoice(textToSpeech, language == null ? Language.MALAYALAM : language);
            }
            // A 1 ms silent utterance with id "pb_warm" is added to the queue first;
            // TtsProgressListener does not report its start.
            textToSpeech.playSilentUtterance(1, TextToSpeech.QUEUE_ADD, "pb_warm");
            Iterable queued = CollectionsKt.toList(TtsController.pendingQueue);
            List ids = CollectionsKt.toList(TtsController.pendingIds);
            // The queues are copied and then cleared before speaking, so each queued item is
            // spoken once.
            TtsController.pendingQueue.clear();
            TtsController.pendingIds.clear();
            int index = 0;
            for (Object item : queued) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Pair pair = (Pair) item;
                String text = (String) pair.getFirst();
                Language queuedLanguage = (Language) pair.getSecond();
                // When the id list is shorter than the queue, the index is used as the id: with
                // three items and two ids, the third item is spoken as "2".
                String utteranceId = String.valueOf(index);
                if (index >= 0 && index <= CollectionsKt.getLastIndex(ids)) {
                    utteranceId = (String) ids.get(index);
                }
                TtsController.speakText(textToSpeech, text, queuedLanguage, utteranceId);
                index = nextIndex;
            }
        }
        return Unit.INSTANCE;
    }
}
