package app.staff.alerts

import android.content.Context
import app.api.AuthRepository
import app.api.Owner
import app.api.StaffRepository
import app.ralletro.util.LocalTxn
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import crypto.secure.CryptoUtils
import crypto.secure.SecurePrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.tasks.await
import java.util.Date

/** Owner-side uploader: encrypts a transaction for every active staff member
 *  allowed to see it and writes it into that staff member's Firestore feed. */
object FirestoreUploader {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Writes one encrypted copy per staff key, then trims that staff's feed. */
    suspend fun uploadPending(context: Context, txn: LocalTxn) {
        val prefs = SecurePrefs(context)
        val auth = AuthRepository(prefs)
        // Only a cached owner session with a shop uploads; otherwise nothing is written.
        val shopId = (auth.resolveRole() as? Owner)?.shopId ?: return
        val staff = StaffRepository(shopId = shopId, prefs = prefs)
            .listStaff()
            .filter { it.status == "active" }
            // Direction "R" needs the first permission flag, any other direction the second.
            .filter { if (txn.dir == "R") it.permissions.allowR else it.permissions.allowOther }
        if (staff.isEmpty()) return

        // Serialized once; every staff copy is encrypted from these same bytes.
        val plainJson = org.json.JSONObject()
            .put("dir", txn.dir)
            .put("name", txn.name)
            .put("iban4", txn.iban4)
            .put("amountFils", txn.amountFils)
            .put("notifTime", txn.time)
            .toString()
        // Expiry stamp two days ahead; entries past it are purged from the feed.
        val purgeAt = Timestamp(
            java.util.Date(System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000),
        )
        val db = FirebaseFirestore.getInstance()
        var pushed = 0
        for (member in staff) {
            // Staff without a stored key are skipped and do not count toward pushed.
            val key = prefs.readBytes("staffKey:${member.staffId}") ?: continue
            val feed = (db.collection("shops").document(shopId)
                .collection("staff").document(member.staffId).collection("feed"))
            // A failed write leaves out this member only; the others still get the transaction.
            try {
                // The transaction id is the document id, so uploading again overwrites instead of
                // adding a duplicate.
                feed.document(txn.id).set(
                    mapOf(
                        "c" to CryptoUtils.encrypt(key, plainJson.toByteArray(Charsets.UTF_8)),
                        "time" to FieldValue.serverTimestamp(),
                        "purgeAt" to purgeAt,
                    )
                ).await()
                pushed++
                trimFeed(feed, member.permissions.feedLimit)
            } catch (e: Exception) {
            }
        }
        // Runs only when at least one feed was written.
        if (pushed > 0) AuthRepository(prefs).pushStaff()
    }

    /** Deletes up to 100 expired entries, then every entry past the newest [keep]
     *  among the latest keep + 10. */
    suspend fun trimFeed(feed: CollectionReference, keep: Int) {
        val expired = feed.whereLessThan("purgeAt", Timestamp(Date()))
            .limit(100L)
            .get()
            .await()
        for (doc in expired.documents) {
            // Deletes are not awaited, so the query below may still return these documents.
            doc.reference.delete()
        }
        // With keep = 20 it fetches the newest 30 and deletes entries 21 to 30. Older entries wait
        // for later calls.
        val newest = feed.orderBy("time", Query.Direction.DESCENDING)
            .limit((keep + 10).toLong())
            .get()
            .await()
        for (doc in newest.documents.drop(keep)) {
            doc.reference.delete()
        }
    }
}
