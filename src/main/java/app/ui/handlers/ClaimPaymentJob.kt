package app.ui.handlers

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import util.DeviceUtils
import app.ralletro.util.LocalTxn
import app.shop.ShopRepository
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.StaffHomeActivity

internal suspend fun StaffHomeActivity.claimPayment(repository: ShopRepository, txn: LocalTxn) {
    try {
        // A false result shows the claim-taken message; a thrown error shows its own message
        // instead.
        if (!repository.writeClaim(txn.id)) Toast.makeText(this, R.string.staff_claim_taken, Toast.LENGTH_LONG).show()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, DeviceUtils.errorMessageRes(e), Toast.LENGTH_LONG).show()
    }
}
