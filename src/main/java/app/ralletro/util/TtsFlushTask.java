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

    public TtsFlushTask(int i) {
        super(0);
        this.initStatus = i;
    }

    @Override
    public final Object invoke() {
        TtsController ttsController = TtsController.instance;
        // Cleared first, so after a failed init a later request can start another one.
        TtsController.initializing = false;
        TextToSpeech textToSpeech = TtsController.tts;
        if (textToSpeech == null) {
            return Unit.INSTANCE;
        }
        // A non-zero status is a failure. The engine is shut down and dropped, and queued requests
        // stay queued for the next init.
        if (this.initStatus != 0) {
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
                Language.Companion store = Language.Companion;
                String fromCode = context.getApplicationContext().getSharedPreferences("pay_settings", 0).getString("lang", null);
                store.getClass();
                Language language = null;
                for (Object next : Language.all) {
                    if (Intrinsics.areEqual(((Language) next).code, fromCode)) {
                        language = (Language) next;
                        break;
                    }
                }
                // The voice comes from the saved "lang" setting; Malayalam is used when it is
                // missing or unknown.
                TtsController.selectVoice(textToSpeech, language == null ? Language.MALAYALAM : language);
            }
            // Plays one millisecond of silence under the id "pb_warm", which the progress listener
            // ignores on start.
            textToSpeech.playSilentUtterance(1, 1, "pb_warm");
            // Both queues are taken and cleared before replay, so each request is spoken once.
            Iterable iterable = CollectionsKt.toList(TtsController.pendingQueue);
            List list = CollectionsKt.toList(TtsController.pendingIds);
            TtsController.pendingQueue.clear();
            TtsController.pendingIds.clear();
            int i = 0;
            for (Object next2 : iterable) {
                int i2 = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Pair pair = (Pair) next2;
                String str = (String) pair.getFirst();
                Language language2 = (Language) pair.getSecond();
                // Ids are paired with requests by position; a missing id falls back to the
                // position, for example "2".
                String valueOf = String.valueOf(i);
                if (i >= 0 && i <= CollectionsKt.getLastIndex(list)) {
                    valueOf = (String) list.get(i);
                }
                TtsController.speakText(textToSpeech, str, language2, valueOf);
                i = i2;
            }
        }
        return Unit.INSTANCE;
    }
}
