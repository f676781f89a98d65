package app.staff.alerts

import android.content.Context
import app.ralletro.util.LocalTxn

// Uploads one transaction to the staff feeds; any failure is ignored.
class PendingUploadJob(
    private val context: Context,
    private val transaction: LocalTxn,
) {
    suspend fun run() {
        try {
            // An exception from any one staff member's write ends the loop, so later staff miss
            // this transaction.
            FirestoreUploader.uploadPending(context, transaction)
        } catch (e: Exception) {
        }
    }
}
