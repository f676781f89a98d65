package app.ui.handlers

import com.velvara.ralletro.ui.ProfileActivity

suspend fun profileInfo(activity: ProfileActivity) {
    // The views are filled only after the profile has loaded.
    val p = activity.repository.getProfile()
    activity.shop.setText(p.shopName)
    activity.phone.setText(p.phone)
}
