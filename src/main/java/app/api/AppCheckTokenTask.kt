/*
 * Fetches the App Check token of the default Firebase app, allowing a cached one, and returns its
 * string. Errors reach the caller.
 */
package app.api

import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlinx.coroutines.tasks.await

class AppCheckTokenTask {
    suspend fun run(): String? {
        val appCheck = FirebaseApp.getInstance().get(FirebaseAppCheck::class.java)
        val response = appCheck.getAppCheckToken(false).await()
        return response.token
    }
}
