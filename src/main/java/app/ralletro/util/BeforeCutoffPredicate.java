/*
 * Kotlin one-argument predicate that is true when a LocalTxn's time is strictly before a fixed
 * cutoff: with cutoff 1000, time 999 gives true and 1000 gives false.
 */
package app.ralletro.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BeforeCutoffPredicate extends Lambda implements Function1 {
   public final long cutoff;

   public BeforeCutoffPredicate(long cutoff) {
      super(1);
      this.cutoff = cutoff;
   }

   public final Object invoke(Object item) {
      LocalTxn txn = (LocalTxn)item;
      Intrinsics.checkNotNullParameter(txn, "it");
      return txn.time < this.cutoff;
   }
}
