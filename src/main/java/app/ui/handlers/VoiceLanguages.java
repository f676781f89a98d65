package app.ui.handlers;

import app.ralletro.util.Language;

/**
 * Built once from Language.values() when this class is first loaded.
 */
public abstract class VoiceLanguages {
    public static final u4.b_2 languages = B2.b_2.k(Language.values());
}
