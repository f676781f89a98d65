package app.ui.handlers

import app.ralletro.util.CloudTransferStore
import com.velvara.ralletro.ui.TransferActivity

suspend fun transferBootstrapCoroutine(activity: TransferActivity) {
    try {
        // Failure leaves any chunks under qrPayload in place.
        CloudTransferStore.instance.clearChunks(activity.qrPayload)
    } catch (e: Exception) {
        // Cleanup failures are ignored.
    }
}
