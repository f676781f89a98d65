/*
 * Records which staff member confirmed each listed transaction, where each pair holds a
 * transaction id and a staff id resolved to that member's name and branch. Each update loads,
 * edits and saves the store under one lock, then notifies listeners on the main handler.
 */
package app.staff.alerts

import android.content.Context
import app.api.StaffRepository
import app.ralletro.util.LocalTxn
import app.ralletro.util.TransactionStore
import crypto.secure.SecurePrefs

class MarkSyncedJob(
    private val shopId: String,
    private val context: Context,
    private val items: ArrayList<Pair<String, String>>,
) {
    suspend fun run() {
        val staffById = try {
            StaffRepository(shopId = shopId, prefs = SecurePrefs(context))
                .listStaff()
                .associate { it.staffId to (it.name to it.branch) }
        } catch (e: Exception) {
            // If listing fails, every item falls back to the name "staff" and an empty branch, so
            // confirmations are still recorded.
            emptyMap()
        }
        items.forEach { (id, staffId) ->
            val (name, branch) = staffById[staffId] ?: ("staff" to "")
            // Record who confirmed the transaction, unless it is already confirmed.
            synchronized(TransactionStore.instance) {
                val list = TransactionStore.load(context)
                val index = list.indexOfFirst { it.id == id }
                // Unknown ids and already confirmed entries are left unchanged, with no save or
                // notification.
                if (index >= 0 && list[index].confirmedBy.isEmpty()) {
                    list[index] = LocalTxn.copy(list[index], name, branch, null, 512)
                    TransactionStore.save(context, list)
                    TransactionStore.mainHandler.post { TransactionStore.notifyChanged() }
                }
            }
        }
    }
}
