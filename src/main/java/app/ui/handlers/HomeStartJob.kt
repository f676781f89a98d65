package app.ui.handlers

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.api.Owner
import app.lockscreen.ShopLock
import com.velvara.ralletro.staff.PresenceWorker
import com.velvara.ralletro.ui.HomeActivity
import java.util.concurrent.TimeUnit

/**
 * The owner's running app: the shop id for the screens that need it, the shop's screenshot window,
 * the presence heartbeat, then the server's announcement and update offer.
 */
internal suspend fun HomeActivity.homeStart() {
    val role = repo.resolveRole()
    if (role is Owner) {
        shopId = role.shopId
        ShopLock.INSTANCE.listenToShop(role.shopId)
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "presence",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(PresenceWorker::class.java, 15, TimeUnit.MINUTES).build(),
        )
    }
    AnnouncementPresenter.showAnnouncement(this, repo)
}
