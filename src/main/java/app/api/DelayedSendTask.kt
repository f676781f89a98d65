/*
 * Invokes one EventLogCall built from the constructor values and waits at most 15 seconds for it.
 * A slow call therefore holds its caller no longer than that.
 */
package app.api

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.withTimeout

class DelayedSendTask(
    val user: FirebaseUser,
    val kind: String,
    val shop: String,
    val staffId: String,
    val detail: String
) {
    suspend fun run() {
        try {
            withTimeout(15 * 1000L) {
                EventLogCall(user, kind, shop, staffId, detail)()
            }
        } catch (e: Exception) {
            // failures and timeouts are ignored
        }
    }
}
