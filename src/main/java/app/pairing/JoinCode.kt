package app.pairing

private val separators = Regex("[\\s-]")
private val code = Regex("[A-Z0-9]{12}")

/**
 * The pairing code in pasted, typed or scanned text: the owner's QR holds "ralletro:pair:<code>",
 * its screen shows the code in groups of four joined by "-". Null when the text holds no code.
 */
fun parseJoinCode(text: String): String? =
    text.trim().removePrefix("ralletro:pair:").replace(separators, "").uppercase().takeIf { it.matches(code) }
