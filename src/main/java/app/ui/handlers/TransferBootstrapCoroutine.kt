package app.ui.handlers

import app.ralletro.util.CloudTransferStore
import com.velvara.ralletro.ui.TransferActivity

suspend fun transferBootstrapCoroutine(activity: TransferActivity) {
    try {
        // Failure leaves any chunks under shopId in place.
        CloudTransferStore.instance.clearChunks(activity.shopId)
    } catch (e: Exception) {
        // Cleanup failures are ignored.
    }
}
