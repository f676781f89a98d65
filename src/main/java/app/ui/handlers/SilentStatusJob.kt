package app.ui.handlers

import com.velvara.ralletro.ui.StaffHomeActivity
import kotlinx.coroutines.tasks.await

internal suspend fun StaffHomeActivity.silentStatus(silent: Boolean) {
    // Failures while updating the flag are ignored
    try {
        // With no session nothing is written and nothing is awaited.
        session?.staffDocument()?.update("silent", silent)?.await()
    } catch (e: Exception) {
    }
}
