/*
 * Runs one lease refresh within 20 seconds. checkInProgress is always cleared afterwards, even
 * when the refresh throws or times out.
 */
package app.api

import android.content.Context
import kotlinx.coroutines.withTimeout

class LeaseCheckRunner(val context: Context) {
    suspend fun run() {
        try {
            withTimeout(20 * 1000L) {
                LeaseCheckTask(context).run()
            }
        } finally {
            LeaseManager.checkInProgress.set(false)
        }
    }
}
