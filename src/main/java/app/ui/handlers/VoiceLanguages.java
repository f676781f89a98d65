/*
 * Holds every Language constant as an EnumEntries list, in declaration order.
 */
package app.ui.handlers;

import app.ralletro.util.Language;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class VoiceLanguages {
    public static final EnumEntries languages = EnumEntriesKt.enumEntries(Language.values());
}
