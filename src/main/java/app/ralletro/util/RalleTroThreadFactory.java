/*
 * Thread factory that names each new thread by kind, pb-listener for kind 0 and pb-txn-save for
 * every other kind, so pool threads can be told apart.
 */
package app.ralletro.util;

import com.velvara.ralletro.pay.RalleTroListener;

import java.util.LinkedHashSet;
import java.util.concurrent.ThreadFactory;

public final class RalleTroThreadFactory implements ThreadFactory {
   public final int kind;

   public RalleTroThreadFactory(int kind) {
      super();
      this.kind = kind;
   }

   /**
    * Threads are returned unstarted, as the ThreadFactory contract expects; the executor starts
    * them.
    */
   public final Thread newThread(Runnable runnable) {
      switch (this.kind) {
         case 0:
            {
               // reading the field makes sure RalleTroListener's static state is loaded
               LinkedHashSet keys = RalleTroListener.processedKeys;
               return new Thread(runnable, "pb-listener");
            }
         default:
            return new Thread(runnable, "pb-txn-save");
      }
   }
}
