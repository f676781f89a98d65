/*
 * Reports a staff action in the background: reportAction fills in empty defaults for the optional
 * fields, then, only when a Firebase user is signed in, hands the data to a DelayedSendTask
 * launched on a shared IO scope. The scope uses a SupervisorJob, so one failed report does not
 * cancel the others; with no signed-in user the call does nothing.
 */
package app.api;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class StaffActionReporter {
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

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
            DelayedSendTask sendTask = new DelayedSendTask(firebaseUser, action, shopId, staffId, detail);
            // launch returns at once, so reportAction never waits for the send to finish.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> sendTask.run(c));
        }
    }
}
