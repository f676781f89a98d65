/*
 * Receives push messages and token changes for the staff side of the app. A message whose type is
 * "new" runs MessagingServiceJob on the calling thread until it finishes, and other types are
 * ignored. New tokens are uploaded through StaffAlertHelper in the same blocking way. onCreate
 * runs app startup before either callback can use it. syncRoster is a companion helper that, for a
 * signed-in staff member, loads and stores the feed and announces its entries.
 */
package com.velvara.ralletro.staff

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import app.staff.alerts.MessagingServiceJob
import app.staff.alerts.StaffAlertHelper
import api.AppStartup
import app.api.AuthRepository
import app.api.Staff
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import crypto.secure.SecurePrefs
import app.shop.ShopRepository

class RalleTroMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // A push about a new feed entry: fetch the staff member's feed.
        when (data["type"]) {
            "new" -> runBlocking(EmptyCoroutineContext) { MessagingServiceJob(this@RalleTroMessagingService).run() }
        }
    }

    override fun onNewToken(token: String) {
        // runBlocking holds the callback thread until the upload returns, and an exception from
        // uploadToken propagates out of onNewToken.
        runBlocking(EmptyCoroutineContext) { StaffAlertHelper.uploadToken(this@RalleTroMessagingService, token) }
    }

    override fun onCreate() {
        super.onCreate()
        AppStartup.ensureInitialized(this)
    }

    companion object {
        /**
         * Loads the staff member's latest feed entries, stores the feed and shows notifications
         * for them. Any error is swallowed.
         */
        suspend fun syncRoster(service: RalleTroMessagingService) {
            val ctx = service.applicationContext
            try {
                val prefs = SecurePrefs(ctx)
                val repository = AuthRepository(prefs)
                val role = repository.resolveRole()
                if (role is Staff) {
                    // Without a stored staff.key the sync stops silently before any repository is
                    // built.
                    val keyBytes = prefs.readBytes("staff.key") ?: return
                    val shopRepo = ShopRepository(role.shopId, role.staffId, keyBytes)
                    val payments = shopRepo.loadFeed(5)
                    StaffAlertHelper.saver.saveFeed(ctx, payments)
                    // The list is reversed before announcing, so notifications are posted in the
                    // opposite order from how loadFeed returned them.
                    for (payment in payments.reversed()) {
                        StaffAlertHelper.announcer.announcePayment(ctx, payment)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

}
