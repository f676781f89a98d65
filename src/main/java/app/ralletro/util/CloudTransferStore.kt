package app.ralletro.util

import android.content.Context
import android.util.Base64
import branches.BranchRepository
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import crypto.secure.SecurePrefs
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.LinkedHashSet
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cross-device transfer through Firestore: the sending phone uploads
 * AES-GCM encrypted, base64-encoded chunks under `shops/{code}/transfer`,
 * the receiving phone downloads and decrypts them with the same key.
 * The payload is split into chunks of at most 300,000 characters, no more
 * than 8 of them, plus a `meta` document holding the chunk count.
 */
class CloudTransferStore {

    fun transferCollection(code: String) =
        FirebaseFirestore.getInstance().collection("shops").document(code).collection("transfer")

    /**
     * Sender side: clear anything stored under [code], encrypt [plain] with
     * [key] and upload the chunks followed by the `meta` document.
     */
    suspend fun uploadEncrypted(code: String, key: ByteArray, plain: ByteArray) {
        // Deleting first removes the old meta as well, so a receiver cannot pair a previous chunk
        // count with chunks of this upload.
        clearChunks(code)

        // Stored layout: 12-byte IV followed by the GCM ciphertext and tag.
        val iv = ByteArray(12)
        // A fresh random IV on every upload keeps an IV from being reused with the same key, which
        // AES-GCM requires.
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val encrypted = cipher.doFinal(plain)
        val base64 = Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)

        // Chunks keep each document well under Firestore's 1 MiB limit. Eight of 300,000
        // characters give at most 2,400,000 base64 characters, about 1,800,000 bytes of IV plus
        // ciphertext.
        val chunks = base64.chunked(300_000)
        // This check runs after the clear, so an oversized payload leaves nothing stored under the
        // code.
        check(chunks.size <= 8) { "too much data" }

        chunks.forEachIndexed { i, part ->
            transferCollection(code).document("c$i").set(mapOf("d" to part)).await()
        }
        // Meta is written last, so the chunk count becomes visible only after every chunk document
        // exists.
        transferCollection(code).document("meta").set(mapOf(
            "n" to chunks.size,
            "done" to false,
            "at" to FieldValue.serverTimestamp()
        )).await()
    }

    /** Deletes all chunks and the `meta` document stored under [code]. */
    suspend fun clearChunks(code: String) {
        // Eight matches the chunk limit in upload, so every possible slot is deleted whatever the
        // previous count was. Deleting a document that does not exist still succeeds.
        repeat(8) { i ->
            transferCollection(code).document("c$i").delete().await()
        }
        transferCollection(code).document("meta").delete().await()
    }

    /**
     * Receiver side: fetch and decrypt. Rejects transfers whose `meta`
     * timestamp is older than 11 minutes.
     */
    suspend fun fetchDecrypted(code: String, key: ByteArray): ByteArray {
        val meta = transferCollection(code).document("meta").get().await()
        val chunks = (meta.get("n", Number::class.java)?.toLong()
            ?: throw IllegalStateException("nothing to receive")).toInt()
        // A missing timestamp becomes 0, so the age check below rejects it as expired.
        val createdAtMs = meta.getTimestamp("at")?.toDate()?.time ?: 0L
        // 11 minutes is 660,000 ms.
        if (System.currentTimeMillis() - createdAtMs > 11 * 60 * 1000L) {
            throw IllegalStateException("expired")
        }
        val base64 = buildString {
            repeat(chunks) { i ->
                val doc = transferCollection(code).document("c$i").get().await()
                // A missing chunk adds nothing, so base64 decoding or the GCM tag check fails.
                append(doc.getString("d") ?: "")
            }
        }
        val encrypted = Base64.decode(base64, Base64.NO_WRAP)
        // Must hold more than the 12-byte IV and the 16-byte tag.
        require(encrypted.size > 28)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, encrypted.copyOfRange(0, 12)))
        // doFinal verifies the 128-bit tag and throws if the key is wrong or the data was altered.
        return cipher.doFinal(encrypted, 12, encrypted.size - 12)
    }

    /** Deletes all chunks under [code] and flags its `meta` document as done. */
    suspend fun clearChunksAndMarkDone(code: String) {
        repeat(8) { i ->
            transferCollection(code).document("c$i").delete().await()
        }
        // Unlike clearChunks, meta is kept here. update fails if the meta document does not exist.
        transferCollection(code).document("meta").update("done", true).await()
    }

    companion object {
        val instance = CloudTransferStore()
        @JvmField
        val recentRefsLock = CloudTransferStore()

        /**
         * Hashes of the last 200 payment references (RalleTroListener's duplicate check), loaded
         * from "recent_refs" on first use; read and changed under [recentRefsLock].
         */
        @JvmField
        var recentRefs: ArrayDeque<String>? = null

        /** Format version written to and required from a backup. */
        private const val BACKUP_VERSION = 1

        /**
         * Gives the first 8 digest bytes as 16 lowercase hex characters. Trimming makes "AB12 "
         * and "AB12" hash the same.
         */
        @JvmStatic
        fun hashReference(reference: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest("pb-ref:${reference.trim()}".toByteArray(Charsets.UTF_8))
                .take(8).joinToString("") { "%02x".format(it) }

        /** Gzipped JSON backup of the transactions, branches and cashbook. */
        fun exportBackup(context: Context): ByteArray {
            val root = JSONObject().put("v", BACKUP_VERSION)
            // Uses the same lock as the merge in importBackup, so an export never reads a
            // half-merged list.
            val txnsJson = synchronized(TransactionStore.instance) {
                TransactionStore.load(context)
                TransactionStore.flush()
                SecurePrefs(context).readString("txns").orEmpty().ifEmpty { "[]" }
            }
            root.put("txns", JSONArray(txnsJson))
            // Stored as the raw preference string, or empty when absent. importBackup skips an
            // empty value.
            root.put("branches", SecurePrefs(context).readString("branches") ?: "")
            root.put("cashbook", JSONArray(buildCashbookBackupJson(context)))
            val bytes = root.toString().toByteArray(Charsets.UTF_8)
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            return out.toByteArray()
        }

        private fun buildCashbookBackupJson(context: Context): String {
            synchronized(CashbookRepository.INSTANCE) {
                val cashbookEntries = JSONArray()
                for (entry in CashbookRepository.INSTANCE.loadAll(context)) {
                    cashbookEntries.put(CashbookRepository.toJson(entry))
                }
                return cashbookEntries.toString()
            }
        }

        /**
         * Restores a backup made by [exportBackup]. Branches are taken only when
         * no extra branches exist locally; cashbook entries and transactions are
         * merged without duplicates. Returns the number of transactions added.
         */
        fun importBackup(context: Context, data: ByteArray): Int {
            val json = GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
            val obj = JSONObject(String(json, Charsets.UTF_8))
            // A version mismatch throws before anything is written.
            require(obj.getInt("v") == BACKUP_VERSION)

            val branchesJson = obj.optString("branches")
            // Backup branches are applied only when no extra branches exist locally, so local
            // extras are never replaced.
            if (branchesJson.isNotEmpty() && BranchRepository.load(context).second.isEmpty()) {
                val branches = JSONObject(branchesJson)
                val extrasArray = branches.optJSONArray("extras") ?: JSONArray()
                val extras = (0 until extrasArray.length()).map { i ->
                    BranchInfo(
                        extrasArray.getJSONObject(i).getString("id"),
                        extrasArray.getJSONObject(i).getString("name")
                    )
                }
                BranchRepository.save(context, branches.optString("main"), extras)
            }

            val cashbook = obj.optJSONArray("cashbook")
            if (cashbook != null) {
                val cashbookJson = cashbook.toString()
                synchronized(CashbookRepository.INSTANCE) {
                    if (cashbookJson.isNotBlank()) {
                        val entries = CashbookRepository.INSTANCE.loadAll(context)
                        val array = JSONArray(cashbookJson)
                        for (i in 0 until array.length()) {
                            val entry = CashbookRepository.dayCloseFromJson(array.getJSONObject(i))
                            // Entries count as duplicates only when both date and branch match.
                            if (entries.none { it.date == entry.date && it.branch == entry.branch }) {
                                entries.add(entry)
                            }
                        }
                        CashbookRepository.sort(entries)
                        CashbookRepository.saveAll(context, entries)
                    }
                }
            }

            val txnsJson = obj.getJSONArray("txns").toString()
            return synchronized(TransactionStore.instance) {
                val txns = TransactionStore.load(context)
                val ids = LinkedHashSet(txns.map { it.id })
                val array = JSONArray(txnsJson)
                var added = 0
                for (i in 0 until array.length()) {
                    val txn = array.getJSONObject(i)
                    val id = txn.getString("id")
                    // ids also grows with each insert, so an id repeated inside the backup is
                    // added once. Three rows sharing one new id give added = 1.
                    if (ids.add(id)) {
                        TransactionStore.insert(
                            txns,
                            LocalTxn(
                                id,
                                txn.getString("dir"),
                                txn.optString("name"),
                                txn.optString("iban4"),
                                txn.getLong("amountFils"),
                                txn.getLong("time"),
                                txn.optString("ref"),
                                txn.optString("confirmedBy"),
                                txn.optString("branch")
                            )
                        )
                        added++
                    }
                }
                TransactionStore.sort(txns)
                TransactionStore.save(context, txns)
                // Posted to the main thread, so listeners run after the lock is released.
                TransactionStore.mainHandler.post { TransactionStore.notifyChanged() }
                added
            }
        }
    }
}
