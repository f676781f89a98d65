/*
 * Sends one event record, with the user's Firebase ID token, through AppsScriptClient as a
 * "logEvent" action.
 */
package app.api

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await

/** Reports one event to the event log. */
class EventLogCall(
    private val user: FirebaseUser,
    private val kind: String,
    private val shop: String,
    private val staffId: String,
    private val detail: String,
) {
    suspend operator fun invoke() {
        // The token is not force-refreshed; a null token ends the call quietly, so nothing is
        // sent.
        val idToken = user.getIdToken(false).await().token ?: return
        val api = AppsScriptClient()
        // Detail is cut to its first 40 characters.
        api.postAction("logEvent", idToken, mapOf(
            "kind" to kind,
            "shop" to shop,
            "staffId" to staffId,
            "detail" to detail.take(40),
        ))
    }
}
