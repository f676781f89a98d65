package app.ui.handlers

import app.api.NoRole
import app.api.Owner
import app.api.Staff
import com.velvara.ralletro.ui.HomeActivity
import com.velvara.ralletro.ui.LoginActivity
import com.velvara.ralletro.ui.StaffHomeActivity

internal suspend fun LoginActivity.loginRoute() {
    // Owners and staff leave this screen; guests get the OTP panel, others the credentials form.
    when (getViewModel().resolveRole()) {
        is Owner -> openActivity(HomeActivity::class.java)
        is Staff -> openActivity(StaffHomeActivity::class.java)
        NoRole.GUEST -> showOtpPanel()
        NoRole.NONE -> showCredentials()
    }
}
