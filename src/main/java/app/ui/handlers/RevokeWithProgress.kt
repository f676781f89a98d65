package app.ui.handlers

import android.view.View
import com.velvara.ralletro.ui.SecurityActivity
import util.DeviceUtils

/**
 * Runs [block] while the progress view is shown and the revoke button is off. A failure is shown
 * in the message text; the UI is restored in every case.
 */
suspend fun revokeWithProgress(activity: SecurityActivity, block: suspend () -> Unit) {
    activity.progressBar.visibility = View.VISIBLE
    activity.revoke.isEnabled = false
    activity.infoText.text = ""
    try {
        block()
    } catch (e: Exception) {
        activity.infoText.setText(DeviceUtils.errorMessageRes(e))
    } finally {
        activity.progressBar.visibility = View.GONE
        activity.revoke.isEnabled = true
    }
}
