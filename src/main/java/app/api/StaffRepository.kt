package app.api

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import crypto.secure.CryptoUtils
import crypto.secure.SecurePrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/** What a staff member may see in the feed the owner phone fills. */
data class StaffPermissions(val allowR: Boolean, val allowOther: Boolean, val feedLimit: Int)

/** One entry of the owner's roster, shops/{shop}/staff/{staffId}. */
data class StaffMember(
    val staffId: String,
    val name: String,
    val branch: String,
    val status: String,
    val permissions: StaffPermissions,
)

/**
 * The owner's staff roster in Firestore. Each staff member has a key of their own, kept on this
 * phone in SecurePrefs "staffKey:<id>"; pairing hands it to the staff phone sealed with a code.
 */
class StaffRepository(val shopId: String, val prefs: SecurePrefs) {

    fun staffCollection(): CollectionReference =
        FirebaseFirestore.getInstance().collection("shops").document(shopId).collection("staff")

    fun staffQuery(): Query = staffCollection()

    fun decode(doc: DocumentSnapshot): StaffMember = StaffMember(
        staffId = doc.id,
        name = doc.getString("name") ?: "",
        branch = doc.getString("branch") ?: "",
        status = doc.getString("status") ?: "active",
        permissions = StaffPermissions(
            allowR = doc.getBoolean("permissions.allowR") ?: true,
            allowOther = doc.getBoolean("permissions.allowOther") ?: false,
            feedLimit = doc.getLong("permissions.feedLimit")?.toInt() ?: FEED_LIMIT,
        ),
    )

    suspend fun listStaff(): List<StaffMember> = staffCollection().get().await().documents.map { decode(it) }

    /** Creates the staff member with a new key and returns the new id. */
    suspend fun addStaff(name: String, branchId: String): String {
        val staffId = randomString(ID_ALPHABET, 20)
        val key = ByteArray(32).also { CryptoUtils.random.nextBytes(it) }
        // The key is kept before the roster entry exists, so no listed staff member lacks one.
        prefs.writeBytes("staffKey:$staffId", key)
        staffCollection().document(staffId).set(
            mapOf(
                "name" to name,
                "branch" to branchId,
                "status" to "active",
                "permissions" to mapOf("allowR" to true, "allowOther" to false, "feedLimit" to FEED_LIMIT),
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
        return staffId
    }

    /**
     * Publishes pairing/{code} with the staff key sealed under the code, which the backend's
     * "pair" action hands to the staff phone (AuthRepository.pairStaff opens it). Returns the code.
     */
    suspend fun publishPairingCode(staffId: String): String {
        val staffKey = prefs.readBytes("staffKey:$staffId") ?: throw IllegalStateException("no key for staff $staffId")
        val code = randomString(CODE_ALPHABET, 12)
        val salt = ByteArray(16).also { CryptoUtils.random.nextBytes(it) }
        // The key derivation is slow on purpose, so it stays off the main thread.
        val sealed = withContext(Dispatchers.Default) {
            CryptoUtils.encrypt(CryptoUtils.deriveKey(code, salt), staffKey)
        }
        FirebaseFirestore.getInstance().collection("pairing").document(code).set(
            mapOf(
                "shop" to shopId,
                "staffId" to staffId,
                "keyBox" to CryptoUtils.encodeBase64(salt) + ":" + sealed,
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
        return code
    }

    private fun randomString(alphabet: String, length: Int): String =
        String(CharArray(length) { alphabet[CryptoUtils.random.nextInt(alphabet.length)] })

    companion object {
        const val FEED_LIMIT = 50
        const val ID_ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        /** No 0/O or 1/I, so a code read off the screen is typed back right. */
        const val CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
