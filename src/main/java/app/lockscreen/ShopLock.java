/*
 * Process-wide holder of the shop's screen time. An UntilListener attached by listenToShop writes
 * the document's until time into lockUntil, and LockActivity reads it and installs onExpired to
 * hear of changes.
 */
package app.lockscreen;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import kotlin.jvm.functions.Function0;

public final class ShopLock {

    public static final ShopLock INSTANCE = new ShopLock();

    public static long lockUntil;

    public static ListenerRegistration listenerRegistration;

    public static Function0 onExpired;

    /**
     * Synchronized on INSTANCE and removing the old registration first, so listening to another
     * shop replaces the listener instead of adding a second.
     */
    public final synchronized void listenToShop(String shopId) {
        Intrinsics.checkNotNullParameter(shopId, "shopId");
        ListenerRegistration registration = listenerRegistration;
        if (registration != null) {
            registration.remove();
        }
        listenerRegistration = FirebaseFirestore.getInstance()
                .collection("shops")
                .document(shopId)
                .collection("screen")
                .document("current")
                .addSnapshotListener(new UntilListener());
    }
}
