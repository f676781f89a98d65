/*
 * Deletes the signed-in account on the server, then clears the app's stored preferences and
 * in-memory caches and opens a fresh login screen. The server call runs first, so if it throws,
 * nothing local is cleared and no navigation happens.
 */
package app.ui.handlers

import android.content.Context
import android.content.Intent
import app.api.LeaseManager
import app.ralletro.util.CashbookRepository
import app.ralletro.util.CloudTransferStore
import app.ralletro.util.TransactionStore
import com.velvara.ralletro.ui.LoginActivity
import com.velvara.ralletro.ui.ProfileActivity
import crypto.secure.SecurePrefs

suspend fun deleteAccountCoroutine(activity: ProfileActivity, token: String) {
    activity.repository.deleteAccount(token)
    val ctx = activity.applicationContext
    // Wipe all locally kept session data and caches.
    TransactionStore.cancelPending()
    val appCtx = ctx.applicationContext
    appCtx.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit()
        .clear().apply()
    // The metadata preferences are cleared and the master key is dropped under the SecurePrefs
    // lock, so both change together for any code that also synchronizes on that lock.
    synchronized(SecurePrefs.lock) {
        appCtx.getSharedPreferences("ralletro_secure_meta", Context.MODE_PRIVATE).edit()
            .clear().apply()
        SecurePrefs.masterKey = null
    }
    synchronized(TransactionStore.instance) {
        TransactionStore.cachedTransactions = null
        TransactionStore.anchorId = null
        TransactionStore.brokenLinkIndex = -1
    }
    LeaseManager.cachedLease = null
    LeaseManager.cachedOwner = null
    LeaseManager.cachedToken = null
    synchronized(CloudTransferStore.recentRefsLock) {
        CloudTransferStore.recentRefs = null
    }
    synchronized(CashbookRepository.INSTANCE) {
        CashbookRepository.cache = null
    }
    listOf("pay_settings", "staff_voice", "voice_speed", "recent_refs").forEach {
        ctx.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().apply()
    }
    // CLEAR_TASK together with NEW_TASK empties the current task, so Back cannot return to the
    // profile screen after the deletion.
    activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
    ))
}
