package app.ui.handlers

import android.provider.Settings
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.LoginActivity
import crypto.secure.CryptoUtils
import crypto.secure.SecurePrefs
import kotlinx.coroutines.tasks.await

internal suspend fun LoginActivity.signIn(isSignUp: Boolean, email: String, password: String, devicePlain: String?) {
    val viewModel = getViewModel()
    if (isSignUp) {
        viewModel.auth.createUserWithEmailAndPassword(email, password).await()
        // Written locally before acceptTerms, so the record stays even if that call fails.
        SecurePrefs(this).writeString("terms_accepted", "1.1;${System.currentTimeMillis()}")
        // Failures while recording the terms acceptance are ignored
        try {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            // With no Android ID, only the bare prefix is hashed.
            val provided = CryptoUtils.sha256Hex("ralletro-device:$androidId")
            viewModel.acceptTerms("1.1", provided, devicePlain.orEmpty())
        } catch (e: Exception) {
        }
    } else {
        viewModel.auth.signInWithEmailAndPassword(email, password).await()
    }
    // Cleared only after auth succeeds; a throw above leaves the password in the field.
    passwordInput.text.clear()
    viewModel.requestOtp()
    showOtpPanel()
    showMessage(R.string.login_otp_sent)
}
