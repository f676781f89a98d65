/*
 * Revokes all sessions with the given password, clears the local session and last-active time,
 * then opens login.
 */
package app.ui.handlers

import android.content.Intent
import com.velvara.ralletro.ui.LoginActivity
import com.velvara.ralletro.ui.SecurityActivity
import app.util.AppUtils

suspend fun securityLogout(activity: SecurityActivity, password: String) {
    activity.viewModel.revokeAllSessions(password)
    activity.viewModel.clearSession()
    AppUtils.lastActiveTime = 0L
    // NEW_TASK with CLEAR_TASK starts login in a fresh task, so Back cannot return here.
    activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}
