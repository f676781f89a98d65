/*
 * Logs the owner out from TransferActivity. It clears the remote transfer chunks, the local
 * transaction, branch and cashbook data, and the session, then opens LoginActivity as a fresh
 * task. Each store's in-memory cache is reset inside a synchronized block on that store, together
 * with removing its saved preferences.
 */
package app.ui.handlers

import android.content.Context
import android.content.Intent
import app.util.AppUtils
import app.ralletro.util.CashbookRepository
import app.ralletro.util.CleanupRunnable
import app.ralletro.util.CloudTransferStore
import app.ralletro.util.TransactionStore
import com.velvara.ralletro.ui.LoginActivity
import com.velvara.ralletro.ui.TransferActivity

internal suspend fun logoutCoroutine(activity: TransferActivity) {
    try {
        // Runs while shopId still holds the shop id; a failure here is ignored.
        CloudTransferStore.instance.clearChunks(activity.shopId)
    } catch (e: Exception) {
        // A failure here does not stop the logout.
    }
    // Pending work is cancelled first. The saved txns and txns_anchor entries and the cached
    // fields are then cleared under the same lock, and brokenLinkIndex is set back to -1.
    synchronized(TransactionStore.instance) {
        TransactionStore.cancelPending()
        activity.applicationContext.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit()
            .remove("txns").apply()
        activity.applicationContext.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit()
            .remove("txns_anchor").apply()
        TransactionStore.cachedTransactions = null
        TransactionStore.anchorId = null
        TransactionStore.brokenLinkIndex = -1
        TransactionStore.mainHandler.post(CleanupRunnable(1))
    }
    activity.applicationContext.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit()
        .remove("branches").apply()
    synchronized(CashbookRepository.INSTANCE) {
        activity.applicationContext.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit()
            .remove("cashbook").apply()
        CashbookRepository.cache = null
    }
    activity.lazyRepo.value.clearSession()
    AppUtils.lastActiveTime = 0L
    // NEW_TASK with CLEAR_TASK removes TransferActivity and the rest of its task, so Back cannot
    // return to the logged-out screens.
    activity.startActivity(
        Intent(activity, LoginActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    )
}
