package app.ui.handlers

import android.view.View
import android.widget.Toast
import app.api.AuthRepository
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.PayActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import util.DeviceUtils

/**
 * Sends the payment request (tier, months, receipt). On success the screen closes and the plans
 * screen, reloading on resume, shows the request as pending. On failure the error is shown and the
 * buttons come back, so the receipt can be sent again.
 */
class UploadStateUpdater(
    private val activity: PayActivity,
    private val tier: String,
    private val months: Int,
    private val image: CachedImage,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            (activity.viewModel.value as AuthRepository).requestPayment(tier, months, image.jpegBase64)
        } catch (e: Exception) {
            activity.messageText.setText(DeviceUtils.errorMessageRes(e))
            activity.progressView.visibility = View.GONE
            activity.submitButton.isEnabled = true
            activity.pickButton.isEnabled = true
            activity.removeButton.isEnabled = true
            activity.receiptPicked = false
            return
        }
        Toast.makeText(activity, R.string.pay_request_sent, Toast.LENGTH_LONG).show()
        activity.finish()
    }
}
