package app.ui.handlers

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import util.DeviceUtils
import com.velvara.ralletro.ui.StaffDetailActivity

/**
 * Any Exception from block becomes a long toast and is never rethrown; a cancellation goes on.
 */
internal suspend fun StaffDetailActivity.toastOnError(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, DeviceUtils.errorMessageRes(e), Toast.LENGTH_LONG).show()
    }
}
