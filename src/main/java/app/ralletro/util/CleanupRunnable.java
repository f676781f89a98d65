/*
 * Runnable whose kind picks one small job: kind 0 forces TransactionStore to load, kind 1 notifies
 * each registered TransactionStore observer, and any other kind forces the alarm-scheduler
 * receiver class to load.
 */
package app.ralletro.util;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;

public final class CleanupRunnable implements Runnable {
   public final int kind;

   public CleanupRunnable(int kind) {
      this.kind = kind;
   }

   public final void run() {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            // reading the field forces the receiver class to load
            int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
         } else {
            // Observers run in the collection's iteration order on the thread running this task,
            // and an observer that throws stops the rest.
            Iterator iterator = TransactionStore.observers.iterator();

            while(iterator.hasNext()) {
               ((Function0)iterator.next()).invoke();
            }
         }
      } else {
         // reading the instance forces TransactionStore to load
         TransactionStore store = TransactionStore.instance;
      }

   }
}
