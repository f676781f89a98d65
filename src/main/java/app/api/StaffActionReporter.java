package app.api;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.common.LeaseState;

public final class StaffActionReporter {
    public static final O4.e scope = J4.G_2.b(LeaseState.plus(J4.G_2.d(), J4.O_2.b));

    /**
     * Does nothing unless a Firebase user is signed in. The send itself is left to DelayedSendTask
     * on the shared scope.
     */
    public static void reportAction(String action, String shopId, String staffId, String detail, int defaultsMask) {
        // Bits 2, 4 and 8 of defaultsMask replace shopId, staffId and detail with empty defaults.
        if ((defaultsMask & 2) != 0) {
            shopId = "";
        }
        if ((defaultsMask & 4) != 0) {
            staffId = "";
        }
        if ((defaultsMask & 8) != 0) {
            detail = "";
        }
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            J4.G_2.s(scope, null, new DelayedSendTask(firebaseUser, action, shopId, staffId, detail, null), 3);
        }
    }
}
