package app.ui.handlers

import com.velvara.ralletro.R
import com.velvara.ralletro.ui.LoginActivity

internal suspend fun LoginActivity.sendResetEmail(email: String) {
    getViewModel().sendPasswordReset(email)
    // The confirmation appears only after sendPasswordReset returns without throwing.
    showMessage(R.string.login_reset_sent)
}
