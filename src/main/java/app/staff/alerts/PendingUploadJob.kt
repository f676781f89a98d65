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
            FirestoreUploader.uploadPending(context, transaction)
        } catch (e: Exception) {
        }
    }
}
