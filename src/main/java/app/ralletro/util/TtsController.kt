package app.ralletro.util

import android.content.Context
import android.media.AudioAttributes
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.speech.tts.TextToSpeech

/**
 * The owner phone's speech engine, one TextToSpeech for every announcement. Requests made before
 * the engine is ready wait in [pendingQueue] and [pendingIds] (SpeakTask) until TtsInitListener
 * reports the init and TtsFlushTask replays them. Everything but [acquireWakeLock] runs on the
 * main thread.
 */
object TtsController {
    @JvmField val instance: TtsController = this
    @JvmField var context: Context? = null
    @JvmField var tts: TextToSpeech? = null
    @JvmField var initialized = false
    @JvmField var initializing = false
    @JvmField val pendingQueue: MutableList<Pair<String, Language>> = ArrayList()
    @JvmField val pendingIds: MutableList<String> = ArrayList()
    @JvmField val audioAttributes: AudioAttributes =
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()

    /** Told the utterance id when an announcement starts speaking. */
    @JvmField var listener: ((String) -> Unit)? = null

    private var wakeLock: PowerManager.WakeLock? = null

    @JvmStatic
    fun initTts() {
        initializing = true
        tts = TextToSpeech(context, TtsInitListener())
    }

    /** Queued after what is already being spoken, in the voice chosen for [language]. */
    @JvmStatic
    fun speakText(tts: TextToSpeech, text: String, language: Language, id: String) {
        selectVoice(tts, language)
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, id)
    }

    /**
     * Among the installed voices of the language: offline ones first, then those of the
     * language's country, then higher quality, then lower latency. With none, the engine picks
     * its own voice for the locale.
     */
    @JvmStatic
    fun selectVoice(tts: TextToSpeech, language: Language) {
        try {
            val voices = tts.voices.orEmpty().filter {
                it.locale.language == language.locale.language &&
                    TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in it.features
            }
            val best = voices
                .map { VoiceInfo(it.name, it.locale, it.isNetworkConnectionRequired, it.features, it.quality, it.latency) }
                .sortedWith(FieldOrderComparator(FieldOrderComparator(KeyedComparator(KeyComparator(-1), language.locale), 1), 0))
                .firstOrNull()
            if (best != null) {
                tts.voice = voices.first { it.name == best.name }
            } else {
                tts.language = language.locale
            }
        } catch (e: Exception) {
            // An engine that fails here keeps its current voice.
        }
    }

    /** An utterance ended or failed: once nothing more is being spoken the wake lock goes. */
    @JvmStatic
    fun onUtteranceEnded(id: String) {
        if (id == "pb_warm") return
        if (tts?.isSpeaking != true) {
            synchronized(this) { wakeLock?.takeIf { it.isHeld }?.release() }
        }
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post { block() }
        }
    }

    @JvmStatic
    fun speak(context: Context, text: String, language: Language, id: String) {
        runOnMainThread(SpeakTask(context, text, language, id))
    }

    /** Starts the engine ahead of the first announcement. */
    @JvmStatic
    fun warmUp(context: Context) {
        val appContext = context.applicationContext
        runOnMainThread {
            this.context = appContext
            if (tts == null && !initializing) initTts()
        }
    }

    /** Keeps the CPU awake for at most a minute, so an announcement is not cut off with the screen off. */
    @JvmStatic
    fun acquireWakeLock(context: Context) {
        synchronized(this) {
            val lock = wakeLock
                ?: (context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ralletro:speech")
                    .also {
                        it.setReferenceCounted(false)
                        wakeLock = it
                    }
            lock.acquire(60_000L)
        }
    }
}
