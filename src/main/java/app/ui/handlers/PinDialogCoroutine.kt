/*
 * Calls requestOtp first, then shows a confirmation dialog that names the signed-in email and
 * holds a numeric field for the code. Confirming passes the field and the activity to
 * DialogClickListener, while cancelling only dismisses the dialog.
 */
package app.ui.handlers

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.ProfileActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

suspend fun pinDialogCoroutine(activity: ProfileActivity) {
    activity.repository.requestOtp()
    val pinInput = EditText(activity).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        hint = activity.getString(R.string.profile_otp_hint)
        // Input is capped at six characters, but a shorter entry is not blocked here.
        filters = arrayOf(InputFilter.LengthFilter(6))
    }
    MaterialAlertDialogBuilder(activity)
        .setTitle(R.string.profile_confirm_delete)
        .setMessage(
            activity.getString(
                R.string.delete_account_confirm_message,
                activity.repository.signedInEmail,
            ),
        )
        .setView(pinInput)
        .setNegativeButton(
            R.string.action_cancel,
            null,
        )
        .setPositiveButton(
            R.string.profile_delete_account,
            DialogClickListener(pinInput, activity, 3),
        )
        .show()
}
