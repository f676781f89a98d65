package app.ui.handlers

import com.velvara.ralletro.ui.StaffDetailActivity
import kotlinx.coroutines.tasks.await

internal suspend fun StaffDetailActivity.staffStatus(resume: Boolean) {
    repo.staffCollection().document(staffId)
        .update("status", if (resume) "active" else "paused")
        .await()
    // Reloads only after the update completes, so the new status shows.
    launchSafely { loadStaffData() }
}
