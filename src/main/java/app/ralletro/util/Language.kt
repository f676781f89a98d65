package app.ralletro.util

import java.util.Locale

/**
 * A language payments are spoken in. [code] is what "pay_settings"/"lang" stores, [locale] picks
 * the voice, and the two templates of [SentMessageFormatter] make the sentence.
 */
enum class Language(
    @JvmField val code: String,
    val locale: Locale,
    private val received: SentMessageFormatter,
    private val sent: SentMessageFormatter,
) {
    ENGLISH("en", Locale("en"), SentMessageFormatter.ENGLISH_RECEIVED, SentMessageFormatter.ENGLISH_SENT),
    MALAYALAM("ml", Locale("ml", "IN"), SentMessageFormatter.MALAYALAM_RECEIVED, SentMessageFormatter.MALAYALAM_SENT),
    HINDI("hi", Locale("hi", "IN"), SentMessageFormatter.HINDI_RECEIVED, SentMessageFormatter.HINDI_SENT),
    TAMIL("ta", Locale("ta", "IN"), SentMessageFormatter.TAMIL_RECEIVED, SentMessageFormatter.TAMIL_SENT),
    ARABIC("ar", Locale("ar"), SentMessageFormatter.ARABIC_RECEIVED, SentMessageFormatter.ARABIC_SENT),
    BENGALI("bn", Locale("bn", "BD"), SentMessageFormatter.BENGALI_RECEIVED, SentMessageFormatter.BENGALI_SENT),
    ;

    /**
     * The sentence for a transfer: direction "R" takes the received template, any other the sent
     * one. The amount is read in BD with three decimals (12500 fils gives "12.500"); a blank name
     * takes the template without a name.
     */
    fun buildSpeech(dir: String, name: String?, amountFils: Long): String {
        val amount = String.format(Locale.ENGLISH, "%d.%03d", amountFils / 1000, amountFils % 1000)
        val formatter = if (dir == "R") received else sent
        return formatter.invoke(name?.takeIf { it.isNotBlank() }, amount) as String
    }

    companion object {
        @JvmField
        val all: List<Language> = entries
    }
}
