// Stand-in for androidx.appcompat.app.AppCompatDelegate (AppCompat): the per-app locale calls and the
// static state they use. Members are public here because callers read them directly.
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import androidx.collection.ArraySet;
import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;

public abstract class AppCompatDelegate {

    public static LocaleListCompat sRequestedAppLocales = null;
    public static boolean sIsFrameworkSyncChecked = false;
    public static final ArraySet<WeakReference<AppCompatDelegate>> sActivityDelegates = new ArraySet<>();

    AppCompatDelegate() {
    }

    public static void setApplicationLocales(LocaleListCompat locales) {
        if (Build.VERSION.SDK_INT >= 33) {
            Object localeManager = getLocaleManagerForApplication();
            if (localeManager != null) {
                Api33Impl.localeManagerSetApplicationLocales(localeManager, Api24Impl.localeListForLanguageTags(locales.toLanguageTags()));
            }
        } else {
            // Only stores the list. Below API 33, AppCompat also applies a changed list to running
            // activities, recreating them.
            sRequestedAppLocales = locales;
        }
    }

    public static LocaleListCompat getApplicationLocales() {
        if (Build.VERSION.SDK_INT >= 33) {
            Object localeManager = getLocaleManagerForApplication();
            if (localeManager != null) {
                return LocaleListCompat.wrap(Api33Impl.localeManagerGetApplicationLocales(localeManager));
            }
        } else if (sRequestedAppLocales != null) {
            return sRequestedAppLocales;
        }
        return LocaleListCompat.getEmptyLocaleList();
    }

    // The locale service is reached through the context of any live delegate.
    static Object getLocaleManagerForApplication() {
        for (WeakReference<AppCompatDelegate> reference : sActivityDelegates) {
            AppCompatDelegate delegate = reference.get();
            if (delegate instanceof AppCompatDelegateImpl && ((AppCompatDelegateImpl) delegate).mContext != null) {
                return ((AppCompatDelegateImpl) delegate).mContext.getSystemService(Context.LOCALE_SERVICE);
            }
        }
        return null;
    }

    public static class Api24Impl {
        public static LocaleList localeListForLanguageTags(String list) {
            return LocaleList.forLanguageTags(list);
        }
    }

    public static class Api33Impl {
        public static void localeManagerSetApplicationLocales(Object localeManager, LocaleList locales) {
            ((LocaleManager) localeManager).setApplicationLocales(locales);
        }

        public static LocaleList localeManagerGetApplicationLocales(Object localeManager) {
            return ((LocaleManager) localeManager).getApplicationLocales();
        }
    }
}
