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

    /**
     * One instance serves one button: actionId picks the branch, and any id above 7 takes the
     * default branch.
     */
    @Override public final void onClick(View view) {
        LoginActivity self = activity;
        switch (actionId) {
            case 0:
                int defaultFlag = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.startActivity(new Intent(self, TermsActivity.class).putExtra("doc", "terms"));
                return;
            case 1:
                int defaultFlag4 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.startActivity(new Intent(self, TermsActivity.class).putExtra("doc", "privacy"));
                return;
            case 2:
                int defaultFlag2 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // Cases 2 and 3 differ only in the flag passed to attemptLogin.
                self.attemptLogin(false);
                return;
            case 3:
                int defaultFlag3 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.attemptLogin(true);
                return;
            case 4:
                int defaultFlag5 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                EditText editText = self.emailInput;
                // emailInput is set after construction; reading it before then throws rather than
                // yielding null.
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emailInput");
                    throw null;
                }
                String trim = StringsKt.trim(editText.getText().toString()).toString();
                if (trim.length() == 0) {
                    self.showMessage(R.string.msg_enter_email);
                    return;
                } else {
                    self.launchAction(c -> SendResetEmailJobKt.sendResetEmail(self, trim, c));
                    return;
                }
            case 5:
                int defaultFlag6 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.openActivity(JoinShopActivity.class);
                return;
            case 6:
                int defaultFlag7 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                EditText editText2 = self.otpInput;
                if (editText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("otpInput");
                    throw null;
                }
                String code = StringsKt.trim(editText2.getText().toString()).toString();
                // matches() needs the whole trimmed string to be exactly six digits 0-9. "123456"
                // passes, while "12345" and "123 456" show msg_invalid_code.
                Pattern pattern = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Intrinsics.checkNotNullParameter(code, "input");
                if (pattern.matcher(code).matches()) {
                    self.launchAction(c -> DeviceLoginJobKt.deviceLogin(self, code, c));
                    return;
                } else {
                    self.showMessage(R.string.msg_invalid_code);
                    return;
                }
            case 7:
                int defaultFlag8 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.launchAction(c -> ClearSessionJobKt.clearSession(self, c));
                return;
            default:
                int defaultFlag9 = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // The view-model session is cleared before the credential form is shown again.
                self.getViewModel().clearSession();
                self.showCredentials();
                return;
        }
    }
}
