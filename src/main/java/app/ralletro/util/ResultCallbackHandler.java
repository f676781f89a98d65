/*
 * Firestore document listener whose kind picks the reaction. Kind 0 fires the callback on each
 * snapshot whose done field is true. Any other kind records the on field into
 * StaffAlertHelper.locationReady and then fires the callback on every non-null snapshot.
 */
package app.ralletro.util;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.staff.alerts.StaffAlertHelper;

public final class ResultCallbackHandler implements EventListener<DocumentSnapshot> {
   public final int kind;
   public final Function0 callback;

   public ResultCallbackHandler(int kind, Function0 callback) {
      super();
      this.kind = kind;
      this.callback = callback;
   }

   /**
    * The error argument is ignored, and a null snapshot, as Firestore delivers alongside an error,
    * triggers nothing.
    */
   public final void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
      switch (this.kind) {
         case 0:
            {
               Function0 callback = this.callback;
               // A missing or false done field leaves the callback uncalled.
               if (snapshot != null && Intrinsics.areEqual(snapshot.get("done", Boolean.class), Boolean.TRUE)) {
                  callback.invoke();
               }

               return;
            }
         default:
            {
               Function0 callback = this.callback;
               if (snapshot != null) {
                  // A missing or false on field stores false, so the flag is reset rather than
                  // left as it was.
                  StaffAlertHelper.locationReady = Intrinsics.areEqual(snapshot.get("on", Boolean.class), Boolean.TRUE);
                  callback.invoke();
               }

               return;
            }
      }
   }
}
