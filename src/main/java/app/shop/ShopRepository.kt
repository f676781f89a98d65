package app.shop

import android.location.Location
import app.staff.alerts.FeedItem
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import crypto.secure.CryptoUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

/**
 * The staff phone's session with its shop: the feed the owner phone fills for this staff member,
 * the shop's payment claims, this staff member's document and the owner's location requests.
 */
class ShopRepository(
    val shopId: String,
    val staffId: String,
    private val key: ByteArray,
) {
    private fun shop(): DocumentReference = FirebaseFirestore.getInstance().collection("shops").document(shopId)

    fun staffDocument(): DocumentReference = shop().collection("staff").document(staffId)

    /** shops/{shop}/claims/{txnId} = {staffId, at}: who took which payment. */
    fun claims(): CollectionReference = shop().collection("claims")

    /** shops/{shop}/settings/location: its "on" field tells whether the owner shares the shop's location. */
    fun locationSetting(): DocumentReference = shop().collection("settings").document("location")

    /** shops/{shop}/locreq/{staffId}: the owner asks for this phone's location. */
    fun locationRequest(): DocumentReference = shop().collection("locreq").document(staffId)

    /** Answers into shops/{shop}/loc/{staffId}: {lat, lng, acc} of [fix], encrypted with the staff key. */
    fun answerLocation(fix: Location) {
        val plain = JSONObject().put("lat", fix.latitude).put("lng", fix.longitude).put("acc", fix.accuracy.toDouble()).toString()
        shop().collection("loc").document(staffId).set(mapOf("c" to CryptoUtils.encrypt(key, plain.toByteArray(Charsets.UTF_8))))
    }

    /** The newest [limit] feed entries, decrypted with the staff key. */
    suspend fun loadFeed(limit: Int): List<FeedItem> =
        staffDocument().collection("feed").orderBy("time", Query.Direction.DESCENDING).limit(limit.toLong())
            .get().await().documents.mapNotNull { doc ->
                val box = doc.getString("c") ?: return@mapNotNull null
                val entry = JSONObject(String(CryptoUtils.decrypt(box, key), Charsets.UTF_8))
                FeedItem(doc.id, entry.getString("dir"), entry.optString("name"), entry.optString("iban4"), entry.getLong("amountFils"), entry.getLong("notifTime"))
            }

    /** Claims a payment for this staff member; false when it is already claimed. */
    suspend fun writeClaim(txnId: String): Boolean = claimLock.withLock {
        val claim = claims().document(txnId)
        if (claim.get().await().exists()) return@withLock false
        claim.set(mapOf("staffId" to staffId, "at" to FieldValue.serverTimestamp())).await()
        true
    }

    companion object {
        /** Makes each claim's read and write one step within this process. */
        private val claimLock = Mutex()
    }
}
