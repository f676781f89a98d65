/*
 * Takes snapshots of a shop's screen/current document, stores its until time as epoch milliseconds
 * in ShopLock.lockUntil, then calls ShopLock.onExpired if one is installed.
 */
package app.lockscreen;

import com.google.firebase.Timestamp;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import kotlin.jvm.functions.Function0;

public final class UntilListener implements EventListener {

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException error) {
        DocumentSnapshot payload = (DocumentSnapshot) obj;
        // A null snapshot, as on a listener error, changes nothing, so lockUntil keeps its last
        // value.
        if (payload != null) {
            ShopLock shopLock = ShopLock.INSTANCE;
            Timestamp until = payload.getTimestamp("until");
            // A missing until field gives 0, which applyScreenSecurity treats as already past.
            long time = until != null ? until.toDate().getTime() : 0L;
            synchronized (shopLock) {
                ShopLock.lockUntil = time;
            }
            Function0 function0 = ShopLock.onExpired;
            if (function0 != null) {
                // Called after the lock is released, so the callback can read lockUntil without
                // waiting.
                function0.invoke();
            }
        }
    }
}
