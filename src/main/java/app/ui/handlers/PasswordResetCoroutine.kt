/*
 * Sends a password reset to the signed-in email, then shows a confirmation.
 */
package app.ui.handlers

import com.velvara.ralletro.R
import com.velvara.ralletro.ui.ProfileActivity

suspend fun passwordReset(activity: ProfileActivity) {
    activity.repository.sendPasswordReset(activity.repository.signedInEmail)
    activity.message.setText(R.string.profile_reset_sent)
}
