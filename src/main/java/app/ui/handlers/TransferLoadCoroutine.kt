package app.ui.handlers

import app.api.Owner
import com.velvara.ralletro.ui.TransferActivity

internal suspend fun transferLoadCoroutine(activity: TransferActivity) {
    val resolved = activity.lazyRepo.value.resolveRole()
    // Any role other than Owner closes the screen before shopId is set.
    if (resolved !is Owner) { activity.finish(); return }
    activity.shopId = resolved.shopId
}
