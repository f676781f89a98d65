package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.ProfileActivity;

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
                B4.i.e(profileActivity, "this$0");
                profileActivity.finish();
                return;
            case 1:
                int i2 = ProfileActivity.FLAG;
                B4.i.e(profileActivity, "this$0");
                m.u_2 editText = profileActivity.emailInput;
                if (editText != null) {
                    String obj = I4.f_2.t0(String.valueOf(editText.getText())).toString();
                    // Empty input is sent as an empty string without normalizing. Non-empty input
                    // goes through normalizePhone, and a null result means the input was rejected.
                    String y = obj.length() == 0 ? "" : DeviceUtils.normalizePhone(obj);
                    // Only non-empty input can fail. A rejected value shows profile_invalid and
                    // launches nothing.
                    if (obj.length() > 0 && y == null) {
                        TextView textView = profileActivity.messageView;
                        if (textView != null) {
                            textView.setText(R.string.profile_invalid);
                            return;
                        } else {
                            B4.i.h("message");
                            throw null;
                        }
                    } else {
                        // `y` here is either empty or the normalized number, never null.
                        profileActivity.launchLoad(new ProfileUpdateCoroutine(profileActivity, y, null));
                        return;
                    }
                } else {
                    B4.i.h("phone");
                    throw null;
                }
            case 2:
                int i3 = ProfileActivity.FLAG;
                B4.i.e(profileActivity, "this$0");
                profileActivity.launchLoad(new ProfileStatusCoroutine(profileActivity, null));
                return;
            default:
                int i4 = ProfileActivity.FLAG;
                B4.i.e(profileActivity, "this$0");
                // Closing the shift needs confirmation. Confirm goes to DialogButtonListener with
                // action 3, and cancel gets no listener.
                J3.d_2 pickerDialogBuilder = new J3.d_2(profileActivity);
                pickerDialogBuilder.i(R.string.shift_menu_close);
                pickerDialogBuilder.f(R.string.shift_close_note);
                pickerDialogBuilder.g(R.string.cancel, null);
                pickerDialogBuilder.h(R.string.confirm, new DialogButtonListener(profileActivity, 3));
                pickerDialogBuilder.j();
                return;
        }
    }
}
