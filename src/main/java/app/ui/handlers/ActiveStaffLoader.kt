package app.ui.handlers

import branches.BranchRepository
import com.velvara.ralletro.ui.ShopsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Counts the active staff of each branch for the branches screen and redraws it. Staff of a branch
 * that no longer exists count for the main branch.
 */
class ActiveStaffLoader(private val activity: ShopsActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val staff = try {
            activity.shopRepo.listStaff()
        } catch (e: Exception) {
            // Without the roster the counts stay as they are.
            return
        }
        activity.counts = staff.filter { it.status == "active" }
            .groupingBy { if (BranchRepository.isKnownBranch(activity, it.branch)) it.branch else "" }
            .eachCount()
        activity.refreshShops()
    }
}
