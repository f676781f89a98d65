package app.ui.handlers

import com.velvara.ralletro.R
import com.velvara.ralletro.ui.LoginActivity

internal suspend fun LoginActivity.sendOtp() {
    getViewModel().requestOtp()
    // Shown only if requestOtp returns without throwing.
    showMessage(R.string.login_otp_sent)
}
