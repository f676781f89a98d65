package app.ralletro.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.staff.alerts.StaffAlertHelper;

public final class ResultCallbackHandler implements W2.i {
   public final int kind;
   public final Function0 callback;

   public ResultCallbackHandler(int kind, Function0 callback) {
      super();
      this.kind = kind;
      this.callback = callback;
   }

   /**
    * The error argument is never read.
    */
   public final void a(Object value, W2.p_2 error) {
      switch (this.kind) {
         case 0:
            {
               W2.h snapshot = (W2.h)value;
               Function0 callback = this.callback;
               Intrinsics.checkNotNullParameter(callback, "$onDone");
               // A null snapshot or a "done" value that is missing or not exactly TRUE leaves the
               // callback uncalled.
               if (snapshot != null && Intrinsics.areEqual((Boolean)snapshot.d(Boolean.class, "done"), (Object)Boolean.TRUE)) {
                  callback.invoke();
               }

               return;
            }
         default:
            {
               Function0 callback = this.callback;
               W2.h snapshot = (W2.h)value;
               Intrinsics.checkNotNullParameter(callback, "$onChange");
               // A null snapshot leaves the flag unchanged and skips the callback. A missing "on"
               // value sets the flag false.
               if (snapshot != null) {
                  StaffAlertHelper.locationReady = Intrinsics.areEqual((Boolean)snapshot.d(Boolean.class, "on"), (Object)Boolean.TRUE);
                  callback.invoke();
               }

               return;
            }
      }
   }
}
