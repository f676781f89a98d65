/*
 * Starts a phone transfer: it exports a backup, uploads it encrypted under a fresh random key,
 * shows that key as a QR code, and then listens to the shop's transfer meta document. Any
 * exception along the way shows the upload error instead.
 */
package app.ui.handlers

import app.ralletro.util.CloudTransferStore
import app.ralletro.util.ResultCallbackHandler
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.TransferActivity
import com.google.firebase.firestore.FirebaseFirestore
import java.security.SecureRandom

suspend fun transferKeyCoroutine(activity: TransferActivity) {
    try {
        activity.info.setText(R.string.transfer_status_encrypting)
        val store = CloudTransferStore.instance
        val key = ByteArray(32)
        SecureRandom().nextBytes(key)
        val blob = CloudTransferStore.exportBackup(activity)
        store.uploadEncrypted(activity.shopId, key, blob)
        // URL-safe, unpadded, single-line Base64 turns the 32-byte key into 43 characters inside
        // the QR text.
        val encodedKey = android.util.Base64.encodeToString(key, android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING)
        TransferActivity.showQrCode(activity, "ralletro:move:$encodedKey")
        // Any earlier listener is removed first, so only one stays attached.
        activity.subscription?.remove()
        val shopRef = FirebaseFirestore.getInstance().collection("shops").document(activity.shopId).collection("transfer").document("meta")
        activity.subscription = shopRef.addSnapshotListener(ResultCallbackHandler(0, TransferEventHandler(activity, 3)))
    } catch (e: Exception) {
        activity.setInfoText(R.string.transfer_error_upload)
    }
}
