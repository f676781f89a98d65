/*
 * Adds a staff member through the repository, reports the action, and opens PairingActivity with
 * the shop id, the new staff id and the name. Any other failure shows a toast.
 */
package app.ui.handlers

import android.content.Intent
import android.widget.Toast
import app.api.StaffActionReporter
import kotlinx.coroutines.CancellationException
import util.DeviceUtils
import com.velvara.ralletro.ui.PairingActivity
import com.velvara.ralletro.ui.StaffListActivity

internal suspend fun staffAddCoroutine(activity: StaffListActivity, name: String, id: String) {
    try {
        val staffId = activity.repo.addStaff(name, id)
        StaffActionReporter.reportAction("ownerStaffAdded", null, null, staffId, 6)
        val shopId = activity.shopId
        activity.startActivity(
            Intent(activity, PairingActivity::class.java)
                .putExtra("shop", shopId)
                .putExtra("staff", staffId)
                .putExtra("name", name),
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops, instead of being turned into a toast by
        // the general catch below.
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, DeviceUtils.errorMessageRes(e), Toast.LENGTH_LONG).show()
    }
}
