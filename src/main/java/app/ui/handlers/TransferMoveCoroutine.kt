/*
 * Receives a transfer: it decrypts the shop's backup with the given key, imports it, clears the
 * chunks, reports the move and shows the imported count.
 */
package app.ui.handlers

import app.api.StaffActionReporter
import app.ralletro.util.CloudTransferStore
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.TransferActivity

suspend fun transferMoveCoroutine(activity: TransferActivity, key: ByteArray) {
    val store = CloudTransferStore.instance
    try {
        activity.info.setText(R.string.transfer_status_received)
        val blob = store.fetchDecrypted(activity.shopId, key)
        val count = CloudTransferStore.importBackup(activity, blob)
        // Chunks are cleared only after a successful import. Any earlier failure leaves them in
        // place and shows the decrypt error.
        store.clearChunksAndMarkDone(activity.shopId)
        StaffActionReporter.reportAction("ownerPhoneMoved", "", "", "", 14)
        activity.info.text =
            activity.getString(R.string.transfer_status_done, count)
    } catch (e: Exception) {
        activity.setInfoText(R.string.transfer_error_decrypt)
    }
}
