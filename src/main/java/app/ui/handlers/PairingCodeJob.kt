package app.ui.handlers

import android.view.View
import util.DeviceUtils
import com.velvara.ralletro.ui.PairingActivity

internal suspend fun PairingActivity.pairingCode() {
    try {
        val code = repository.publishPairingCode(staffId)
        PairingActivity.showPairingCode(this, code)
    } catch (e: Exception) {
        // On failure the timer shows the error and the new-code button appears.
        statusText.setText(DeviceUtils.errorMessageRes(e))
        newCodeButton.visibility = View.VISIBLE
    }
}
