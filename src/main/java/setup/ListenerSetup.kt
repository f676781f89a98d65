package setup

import android.service.notification.NotificationListenerService
import app.api.AuthRepository
import app.api.Owner
import app.staff.alerts.FirestoreUploader
import app.staff.alerts.MarkSyncedJob
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import crypto.secure.SecurePrefs
import kotlinx.coroutines.launch

/**
 * Owner side, once the notification listener is connected: a payment a staff member claims
 * (shops/{shop}/claims/{txnId} with the claimer's staffId) comes back into the owner's records as
 * confirmedBy and branch (MarkSyncedJob, which leaves confirmed ones alone). Set up once per process.
 */
object ListenerSetup {
    private var claims: ListenerRegistration? = null

    @JvmStatic
    fun initialize(service: NotificationListenerService) {
        val context = service.applicationContext
        FirestoreUploader.scope.launch {
            val shopId = (AuthRepository(SecurePrefs(context)).resolveRole() as? Owner)?.shopId ?: return@launch
            synchronized(this@ListenerSetup) {
                if (claims != null) return@launch
                claims = FirebaseFirestore.getInstance().collection("shops").document(shopId).collection("claims")
                    .addSnapshotListener { snapshot, _ ->
                        val items = ArrayList(
                            snapshot?.documents.orEmpty().mapNotNull { doc -> doc.getString("staffId")?.let { doc.id to it } },
                        )
                        if (items.isNotEmpty()) {
                            FirestoreUploader.scope.launch { MarkSyncedJob(shopId, context, items).run() }
                        }
                    }
            }
        }
    }
}
