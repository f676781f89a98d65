/*
 * Loads the profile and copies its shop name and phone into the fields.
 */
package app.ui.handlers

import com.velvara.ralletro.ui.ProfileActivity

suspend fun profileInfo(activity: ProfileActivity) {
    val profile = activity.repository.getProfile()
    activity.shop.setText(profile.shopName)
    activity.phone.setText(profile.phone)
}
