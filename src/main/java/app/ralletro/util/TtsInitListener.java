/*
 * Passes the engine's init status to a TtsFlushTask run through TtsController.runOnMainThread.
 */
package app.ralletro.util;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public final void onInit(int status) {
        TtsController.runOnMainThread(new TtsFlushTask(status));
    }
}
