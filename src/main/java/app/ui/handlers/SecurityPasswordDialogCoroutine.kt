/*
 * Requests an OTP, then shows a dialog with a numeric field capped at six characters; confirming
 * runs securityLogout with the trimmed entry through revokeWithProgress.
 */
package app.ui.handlers

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.SecurityActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

suspend fun securityPasswordDialog(activity: SecurityActivity) {
    // If the OTP request throws, the dialog is never built or shown.
    activity.viewModel.requestOtp()
    val input = EditText(activity).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        hint = activity.getString(R.string.otp_code)
        filters = arrayOf(InputFilter.LengthFilter(6))
    }
    MaterialAlertDialogBuilder(activity)
        .setTitle(R.string.logout_all_sessions)
        .setMessage(activity.getString(R.string.verify_phone_prompt, activity.viewModel.signedInEmail))
        .setView(input)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.verify_phone) { _, _ ->
            activity.lifecycleScope.launch { revokeWithProgress(activity) { securityLogout(activity, input.text.toString().trim()) } }
        }
        .show()
}
