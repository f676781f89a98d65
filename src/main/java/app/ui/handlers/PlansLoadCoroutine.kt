/*
 * Runs a plans request while a spinner shows and the buttons are disabled. If the request throws,
 * it shows a mapped error message. In every case it restores the controls and redraws any loaded
 * plan cards.
 */
package app.ui.handlers

import android.view.View
import util.DeviceUtils
import com.velvara.ralletro.ui.PlansActivity

suspend fun plansLoadCoroutine(activity: PlansActivity, block: suspend () -> Unit) {
    activity.progress.visibility = View.VISIBLE
    activity.message.text = ""
    activity.buttons.forEach { it.isEnabled = false }
    try {
        block.invoke()
    } catch (e: Exception) {
        activity.message.setText(DeviceUtils.errorMessageRes(e))
    } finally {
        activity.progress.visibility = View.GONE
        activity.buttons.forEach { it.isEnabled = true }
        activity.plansState?.let { activity.renderPlanCards(it) }
    }
}
