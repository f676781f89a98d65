package app.ui.handlers

import util.DeviceUtils
import com.velvara.ralletro.ui.LoginActivity

internal suspend fun LoginActivity.loginProgress(block: suspend () -> Unit) {
    setLoading(true)
    try {
        block()
    } catch (e: Exception) {
        showMessage(DeviceUtils.errorMessageRes(e))
    } finally {
        // Runs even when block throws, so loading never stays visible.
        setLoading(false)
    }
}
