package app.ui.handlers

import android.widget.Toast
import app.ralletro.util.BranchInfo
import branches.BranchRepository
import com.velvara.ralletro.ui.ShopsActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await
import util.DeviceUtils
import kotlin.coroutines.Continuation

/**
 * Deletes a branch: its staff move to the main branch first, then the branch goes from the list and
 * the counts are loaded again. On a failure the branch stays and the error shows as a toast.
 */
class ShopStaffUpdater(private val activity: ShopsActivity, private val branch: BranchInfo, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val repo = activity.shopRepo
            for (member in repo.listStaff()) {
                if (member.branch == branch.branchId) {
                    repo.staffCollection().document(member.staffId).update("branch", "").await()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, DeviceUtils.errorMessageRes(e), Toast.LENGTH_LONG).show()
            return
        }
        val branches = BranchRepository.load(activity)
        BranchRepository.save(activity, branches.first, branches.second.filter { it.branchId != branch.branchId })
        ActiveStaffLoader(activity, null).invoke(scope)
    }
}
