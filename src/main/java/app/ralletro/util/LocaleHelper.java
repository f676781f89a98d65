/*
 * Applies the user's saved app language. currentLocale reads the code from the private
 * "cashbook_lang" preferences and turns it into a Locale only when it matches an entry of
 * LANGUAGES. wrapContext uses that Locale to build a context whose resources follow it, or returns
 * the given context unchanged.
 */
package app.ralletro.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleHelper {
    /**
     * Codes are language tags that currentLocale passes to Locale.forLanguageTag, and the labels
     * are written as Unicode escapes.
     */
    public static final List LANGUAGES = CollectionsKt.listOf(new LangOption[]{new LangOption("en", "English"), new LangOption("ml", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02"), new LangOption("hi", "\u0939\u093f\u0928\u094d\u0926\u0940"), new LangOption("ta", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"), new LangOption("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"), new LangOption("si", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd"), new LangOption("fil", "Filipino"), new LangOption("bn", "\u09ac\u09be\u0982\u09b2\u09be")});

    /**
     * Returns the saved language if it is one of {@link #LANGUAGES}, else null.
     */
    public static Locale currentLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The empty default matches no option, so an unset language gives
        // null.
        String code = context.getSharedPreferences("cashbook_lang", Context.MODE_PRIVATE).getString("code", "");
        if (code == null) {
            code = "";
        }
        List list = LANGUAGES;
        boolean isCollection = list instanceof Collection;
        // LANGUAGES is a fixed, non-empty list, so this check only shortcuts an empty list.
        if (isCollection && list.isEmpty()) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual(((LangOption) it.next()).code, code)) {
                return Locale.forLanguageTag(code);
            }
        }
        return null;
    }

    public static Context wrapContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        Locale currentLocale = currentLocale(base);
        if (currentLocale == null) {
            // Without a saved language, the caller keeps the base context's own locale.
            return base;
        }
        // Copies the current configuration so that only the locale and layout direction change.
        // setLayoutDirection takes the direction from the locale, so right-to-left scripts switch
        // layouts to right-to-left.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(currentLocale);
        configuration.setLayoutDirection(currentLocale);
        Context localized = base.createConfigurationContext(configuration);
        return localized;
    }
}
