package app.ui.handlers

import android.view.View
import com.velvara.ralletro.ui.ProfileActivity
import util.DeviceUtils

/**
 * Runs [action] while the progress view is shown and the buttons are disabled.
 * A failure is shown in the message view; the UI is restored in every case.
 */
suspend fun profileAction(activity: ProfileActivity, action: suspend () -> Unit) {
    // The progress view and disabled buttons block a second tap while the action runs.
    activity.progress.visibility = View.VISIBLE
    activity.buttons.forEach { it.isEnabled = false }
    // Clears the previous message so an older one is not shown with this run.
    activity.message.text = ""
    try {
        action()
    } catch (e: Exception) {
        activity.message.setText(DeviceUtils.errorMessageRes(e))
    } finally {
        // Runs on success and on failure, so the buttons never stay disabled.
        activity.progress.visibility = View.GONE
        activity.buttons.forEach { it.isEnabled = true }
    }
}
