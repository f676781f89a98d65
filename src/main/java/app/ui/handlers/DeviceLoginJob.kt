package app.ui.handlers

import android.provider.Settings
import com.velvara.ralletro.ui.HomeActivity
import com.velvara.ralletro.ui.LoginActivity
import crypto.secure.CryptoUtils

internal suspend fun LoginActivity.deviceLogin(typedToken: String) {
    val viewModel = getViewModel()
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    // Built exactly as in signIn; changing the prefix or input yields a different hash.
    val provided = CryptoUtils.sha256Hex("ralletro-device:$androidId")
    viewModel.verifyOtp(typedToken, provided)
    openActivity(HomeActivity::class.java)
}
