/*
 * Handles every button on the login screen through one listener, with actionId picking the case.
 * Most cases forward to LoginActivity methods such as attemptLogin, showMessage and launchAction.
 * Text fields are read from the activity at click time and trimmed. They are checked before any
 * background job is launched, and invalid input produces a message instead.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.JoinShopActivity;
import com.velvara.ralletro.ui.LoginActivity;
import com.velvara.ralletro.ui.TermsActivity;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Click handlers for the login screen's buttons. */
public final class LoginClickListener implements View.OnClickListener {
    private final int actionId;
    private final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        LoginActivity self = activity;
        switch (actionId) {
            case 0:
                // Cases 0 and 1 open the same TermsActivity and differ only in the "doc" extra,
                // "terms" or "privacy".
                self.startActivity(new Intent(self, TermsActivity.class).putExtra("doc", "terms"));
                return;
            case 1:
                self.startActivity(new Intent(self, TermsActivity.class).putExtra("doc", "privacy"));
                return;
            case 2:
                // Cases 2 and 3 both call attemptLogin and differ only in the boolean passed.
                self.attemptLogin(false);
                return;
            case 3:
                self.attemptLogin(true);
                return;
            case 4:
                EditText emailInput = self.emailInput;
                if (emailInput == null) {
                    // If emailInput was never set, this throws the lateinit error rather than
                    // skipping the field.
                    Intrinsics.throwUninitializedPropertyAccessException("emailInput");
                    throw null;
                }
                String email = StringsKt.trim(emailInput.getText().toString()).toString();
                // An email that is empty after trimming shows msg_enter_email and sends nothing.
                if (email.length() == 0) {
                    self.showMessage(R.string.msg_enter_email);
                    return;
                } else {
                    self.launchAction(c -> SendResetEmailJobKt.sendResetEmail(self, email, c));
                    return;
                }
            case 5:
                self.openActivity(JoinShopActivity.class);
                return;
            case 6:
                EditText otpInput = self.otpInput;
                if (otpInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("otpInput");
                    throw null;
                }
                String code = StringsKt.trim(otpInput.getText().toString()).toString();
                Pattern pattern = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullParameter(code, "input");
                // Only exactly six digits after trimming are accepted: "042917" passes, while
                // "42917" or "0429170" fail.
                if (pattern.matcher(code).matches()) {
                    self.launchAction(c -> DeviceLoginJobKt.deviceLogin(self, code, c));
                    return;
                } else {
                    self.showMessage(R.string.msg_invalid_code);
                    return;
                }
            case 7:
                self.launchAction(c -> SendOtpJobKt.sendOtp(self, c));
                return;
            default:
                // Any actionId above 7 clears the session and returns the screen to the credential
                // fields.
                self.getViewModel().clearSession();
                self.showCredentials();
                return;
        }
    }
}
