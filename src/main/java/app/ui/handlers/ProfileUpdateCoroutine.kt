/*
 * Saves the email (empty when null) with the trimmed shop text, then shows the saved message.
 */
package app.ui.handlers

import com.velvara.ralletro.R
import com.velvara.ralletro.ui.ProfileActivity

suspend fun profileUpdate(activity: ProfileActivity, email: String?) {
    activity.repository.saveProfile(email.orEmpty(), activity.shop.text.toString().trim())
    activity.message.setText(R.string.settings_saved)
}
