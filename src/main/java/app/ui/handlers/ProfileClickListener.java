/*
 * Drives ProfileActivity from one listener keyed by the action number. The network work for saving
 * and resetting is passed to the activity's launchLoad as coroutines. Closing the shift needs a
 * dialog confirmation, whose positive button is a DialogButtonListener of kind 3.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import util.DeviceUtils;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.ProfileActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Action 0 closes, 1 saves the phone, 2 sends a password reset, and any other value asks for
 * confirmation before closing the shift.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ProfileActivity profileActivity = this.activity;
        switch (this.action) {
            case 0:
                profileActivity.finish();
                return;
            case 1:
                AppCompatEditText phoneInput = profileActivity.phoneInput;
                if (phoneInput != null) {
                    String input = StringsKt.trim(String.valueOf(phoneInput.getText())).toString();
                    // Empty input is kept as "" so the phone can be cleared. Non-empty input goes
                    // through normalizePhone, where null marks a number it rejects.
                    String phone = input.length() == 0 ? "" : DeviceUtils.normalizePhone(input);
                    // Only non-empty input that fails normalization shows profile_invalid, and no
                    // update is sent.
                    if (input.length() > 0 && phone == null) {
                        TextView messageView = profileActivity.messageView;
                        if (messageView != null) {
                            messageView.setText(R.string.profile_invalid);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                    } else {
                        // `phone` here is either empty or the normalized number, never null.
                        profileActivity.launchLoad(c -> ProfileUpdateCoroutineKt.profileUpdate(profileActivity, phone, c));
                        return;
                    }
                } else {
                    // Reaching here means the phoneInput lateinit was never assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
            case 2:
                profileActivity.launchLoad(c -> PasswordResetCoroutineKt.passwordReset(profileActivity, c));
                return;
            default:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(profileActivity);
                dialogBuilder.setTitle(R.string.shift_menu_close);
                dialogBuilder.setMessage(R.string.shift_close_note);
                // Cancel has no listener and only dismisses. Only confirm reaches the shift close.
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.confirm, new DialogButtonListener(profileActivity, 3));
                dialogBuilder.show();
                return;
        }
    }
}
