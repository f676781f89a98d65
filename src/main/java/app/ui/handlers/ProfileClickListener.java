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
 * Action 0 closes, 1 saves the phone, 2 loads status, and any other value asks for confirmation
 * before closing the shift.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity profileActivity, int i) {
        this.action = i;
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        ProfileActivity profileActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = ProfileActivity.FLAG;
                Intrinsics.checkNotNullParameter(profileActivity, "this$0");
                profileActivity.finish();
                return;
            case 1:
                int i2 = ProfileActivity.FLAG;
                Intrinsics.checkNotNullParameter(profileActivity, "this$0");
                AppCompatEditText editText = profileActivity.emailInput;
                if (editText != null) {
                    String obj = StringsKt.trim(String.valueOf(editText.getText())).toString();
                    // Empty input is sent as an empty string without normalizing. Non-empty input
                    // goes through normalizePhone, and a null result means the input was rejected.
                    String y = obj.length() == 0 ? "" : DeviceUtils.normalizePhone(obj);
                    // Only non-empty input can fail. A rejected value shows profile_invalid and
                    // launches nothing.
                    if (obj.length() > 0 && y == null) {
                        TextView textView = profileActivity.accountView;
                        if (textView != null) {
                            textView.setText(R.string.profile_invalid);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                    } else {
                        // `y` here is either empty or the normalized number, never null.
                        profileActivity.launchLoad(c -> ProfileUpdateCoroutineKt.profileUpdate(profileActivity, y, c));
                        return;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
            case 2:
                int i3 = ProfileActivity.FLAG;
                Intrinsics.checkNotNullParameter(profileActivity, "this$0");
                profileActivity.launchLoad(c -> ProfileStatusCoroutineKt.profileStatus(profileActivity, c));
                return;
            default:
                int i4 = ProfileActivity.FLAG;
                Intrinsics.checkNotNullParameter(profileActivity, "this$0");
                // Closing the shift needs confirmation. Confirm goes to DialogButtonListener with
                // action 3, and cancel gets no listener.
                AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(profileActivity);
                pickerDialogBuilder.setTitle(R.string.shift_menu_close);
                pickerDialogBuilder.setMessage(R.string.shift_close_note);
                pickerDialogBuilder.setNegativeButton(R.string.cancel, null);
                pickerDialogBuilder.setPositiveButton(R.string.confirm, new DialogButtonListener(profileActivity, 3));
                pickerDialogBuilder.show();
                return;
        }
    }
}
