/*
 * Performs one LeaseManager.refreshLease call for the given context.
 */
package app.api

import android.content.Context

class LeaseCheckTask(val context: Context) {
    suspend fun run() {
        LeaseManager.refreshLease(context)
    }
}
