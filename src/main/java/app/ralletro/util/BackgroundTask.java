/*
 * Runs one of several startup jobs on whatever thread executes it, chosen by the kind passed in
 * with a Context. Kind 0 initializes Firebase and then asks TransactionStore for its sorted
 * transactions. Kind 1 copies stored app locales into the platform locale manager. Kind 2 hands a
 * kind 3 task to a fresh single-thread executor, and every other kind writes the profile through
 * ProfileInstaller. Kind 2 therefore relies on the default branch to move profile writing off the
 * calling thread.
 */
package app.ralletro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstaller;

import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundTask implements Runnable {
   /**
    * Selects the branch in run; every value other than 0, 1 and 2 falls to the profile-writing
    * default.
    */
   public final int kind;
   public final Context context;

   public BackgroundTask(Context context, int kind) {
      super();
      this.kind = kind;
      this.context = context;
   }

   public final void run() {
      Context context = this.context;
      switch (this.kind) {
         case 0:
            {
               startup: {
                  // Throws on a null context before any work starts.
                  Intrinsics.checkNotNull(context);

                  try {
                     Context appContext = context.getApplicationContext();
                     FirebaseApp.initializeApp(appContext);
                  } catch (Exception e) {
                     // A failing Firebase init only leaves this labeled block, so the transaction
                     // request below still runs.
                     break startup;
                  }
               }

               try {
                  // The returned list is discarded and any exception is swallowed, so a failure
                  // here never propagates out of run.
                  TransactionStore.instance.getSortedTransactions(context);
               } catch (Exception e) {
                  ;
               }

               return;
            }
         case 1:
            {
               // enables the app-locales holder service once, first copying stored locales to the system
               int sdk = Build.VERSION.SDK_INT;
               // Below API 33 the component check is skipped and only the sync flag at the end is
               // set.
               if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                  ComponentName holder = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                  // The holder component's enabled state acts as a one-time marker: it is enabled
                  // at the end of this block, so later runs skip the copy.
                  if (context.getPackageManager().getComponentEnabledSetting(holder) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                     LocaleListCompat locales;
                     found: {
                        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                           // Walks weak references to live AppCompat delegates, skipping entries
                           // whose delegate was collected or whose context is null.
                           Iterator iterator = AppCompatDelegate.sActivityDelegates.iterator();
                           while (true) {
                              Object systemService;
                              if (iterator.hasNext()) {
                                 AppCompatDelegate delegate = (AppCompatDelegate)((WeakReference)iterator.next()).get();
                                 if (delegate == null) {
                                    continue;
                                 }

                                 Context delegateContext = ((AppCompatDelegateImpl)delegate).mContext;
                                 if (delegateContext == null) {
                                    continue;
                                 }

                                 systemService = delegateContext.getSystemService("locale");
                              } else {
                                 systemService = null;
                              }

                              // A non-null locale service yields the app locales the platform
                              // currently holds and ends the search.
                              if (systemService != null) {
                                 LocaleList list = AppCompatDelegate.Api33Impl.localeManagerGetApplicationLocales(systemService);
                                 locales = LocaleListCompat.wrap(list);
                                 break found;
                              }

                              // The search stops at the first delegate with a context; if its
                              // locale service was null, or no delegate qualified, the empty list
                              // below is used.
                              break;
                           }

                           locales = LocaleListCompat.getEmptyLocaleList();
                        } else {
                           locales = AppCompatDelegate.sRequestedAppLocales;
                           if (locales == null) {
                              locales = LocaleListCompat.getEmptyLocaleList();
                           }
                        }
                     }

                     // Stored locales are pushed to the locale manager only when the platform
                     // holds none, so an existing platform setting is not overwritten.
                     if (locales.isEmpty()) {
                        String stored = AppLocalesStorageHelper.readLocales(context);
                        Object localeManager = context.getSystemService("locale");
                        if (localeManager != null) {
                           AppCompatDelegate.Api33Impl.localeManagerSetApplicationLocales(localeManager, AppCompatDelegate.Api24Impl.localeListForLanguageTags(stored));
                        }
                     }

                     // DONT_KILL_APP keeps the running process alive while the component state
                     // changes.
                     context.getPackageManager().setComponentEnabledSetting(holder, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                  }
               }

               // Set on every SDK level, including when the component was already enabled.
               AppCompatDelegate.sIsFrameworkSyncChecked = true;
               return;
            }
         case 2:
            // Core size 0, max 1 and a zero keep-alive give one worker that can end once idle; the
            // kind 3 task lands in the default branch.
            new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask(context, 3));
            return;
         default:
            // Reached by kind 3 from the branch above and by any other unmatched kind.
            ProfileInstaller.writeProfile(context);
            return;
      }
   }
}
