package app.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import app.ralletro.util.Language;
import app.ralletro.util.TtsController;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;

/**
 * A speech queue with its own engine, for the staff phone's payment announcements and the settings
 * screen's test phrase. queueMode is TextToSpeech's: QUEUE_ADD (1) speaks after what is playing,
 * QUEUE_FLUSH (0) replaces it. Texts given before the engine is ready are spoken once it is.
 */
public final class VoicePlayer implements TextToSpeech.OnInitListener {
    public final Context context;
    public final int queueMode;
    public final ArrayList<Pair<String, Language>> pending = new ArrayList<>();
    public TextToSpeech tts;
    public boolean ready;

    public VoicePlayer(Context context, int queueMode) {
        this.context = context.getApplicationContext();
        this.queueMode = queueMode;
    }

    public final void play(String text, Language language) {
        TtsController.runOnMainThread(() -> {
            if (ready) {
                speakNow(text, language);
            } else {
                pending.add(new Pair<>(text, language));
                if (tts == null) {
                    tts = new TextToSpeech(context, this);
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void onInit(int status) {
        TtsController.runOnMainThread(() -> {
            if (tts == null) {
                return Unit.INSTANCE;
            }
            if (status != TextToSpeech.SUCCESS) {
                // The queued texts wait for the engine the next play starts.
                tts.shutdown();
                tts = null;
                return Unit.INSTANCE;
            }
            tts.setAudioAttributes(TtsController.audioAttributes);
            ready = true;
            for (Pair<String, Language> item : pending) {
                speakNow(item.getFirst(), item.getSecond());
            }
            pending.clear();
            return Unit.INSTANCE;
        });
    }

    public final void shutdown() {
        TtsController.runOnMainThread(() -> {
            if (tts != null) {
                tts.shutdown();
            }
            tts = null;
            ready = false;
            pending.clear();
            return Unit.INSTANCE;
        });
    }

    private void speakNow(String text, Language language) {
        TtsController.selectVoice(tts, language);
        tts.speak(text, queueMode, null, "pb_voice");
    }
}
