package app.ui.handlers

import android.content.Intent
import app.api.AuthRepository
import com.velvara.ralletro.ui.JoinShopActivity
import com.velvara.ralletro.ui.StaffHomeActivity
import util.DeviceUtils

internal suspend fun JoinShopActivity.joinShop(code: String) {
    JoinShopActivity.setBusy(this, true)
    try {
        (viewModel.value as AuthRepository).pairStaff(code)
        // The login screen behind this one is closed too.
        startActivity(Intent(this, StaffHomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    } catch (e: Exception) {
        // The code stays in the field, so the user can try again.
        messageText.setText(DeviceUtils.errorMessageRes(e))
    } finally {
        JoinShopActivity.setBusy(this, false)
    }
}
