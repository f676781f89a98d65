/*
 * Runs the sign-in and registration screen: it validates email, password and, for registration, a
 * phone number on the device, then hands the values to a coroutine job that does the sign-in.
 * onCreate binds every view into the fields the other methods read, gives nine buttons
 * LoginClickListener instances that differ only by an index, and starts the loginRoute job. Work
 * started through launchAction runs inside the loginProgress job, while setLoading toggles the
 * spinner and the action buttons. showOtpPanel and showCredentials swap the two panels. The view
 * fields must be set by onCreate before any helper runs, or the helper throws an
 * uninitialized-property exception naming that field.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.functions.Function1;

import kotlin.LazyKt;

import app.hooks.ContextRunnable;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import util.DeviceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.AuthRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.LoginClickListener;
import app.ui.handlers.LoginProgressJobKt;
import app.ui.handlers.LoginRouteJobKt;
import app.ui.handlers.SignInJobKt;
import com.velvara.ralletro.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class LoginActivity extends LockActivity {
    /**
     * These view fields stay null until onCreate assigns them. Each helper below checks the field
     * it needs and throws an uninitialized-property exception naming it if it is unset.
     */
    public View credentialsPanel;
    public View otpPanel;
    public EditText emailInput;
    public EditText passwordInput;
    public EditText phoneInput;
    public EditText otpInput;
    public TextView otpInfoText;
    public TextView messageText;
    public ProgressBar progressBar;

    public CheckBox termsCheck;
    /**
     * The seven action buttons, held as a list so that setLoading can enable or disable them
     * together.
     */
    public List buttons;

    /**
     * The repository is created on the first getViewModel call, not when the activity is
     * constructed.
     */
    public final Lazy viewModel = LazyKt.lazy(new ContextRunnable(this, 5));

    /**
     * Casts the lazy value to AuthRepository. showOtpPanel reads the signed-in email from it.
     */
    public final AuthRepository getViewModel() {
        return (AuthRepository) this.viewModel.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_login);
        
        View credentialsView = findViewById(R.id.credentials_panel);
        this.credentialsPanel = credentialsView;
        View otpPanelView = findViewById(R.id.otp_panel);
        this.otpPanel = otpPanelView;
        View emailView = findViewById(R.id.email_input);
        this.emailInput = (EditText) emailView;
        View passwordView = findViewById(R.id.password_input);
        this.passwordInput = (EditText) passwordView;
        View phoneView = findViewById(R.id.phone_input);
        this.phoneInput = (EditText) phoneView;
        View otpView = findViewById(R.id.otp_input);
        this.otpInput = (EditText) otpView;
        View otpInfoView = findViewById(R.id.otp_info_text);
        this.otpInfoText = (TextView) otpInfoView;
        View messageView = findViewById(R.id.login_message_text);
        this.messageText = (TextView) messageView;
        View progressView = findViewById(R.id.login_progress);
        this.progressBar = (ProgressBar) progressView;

        // These buttons are kept as locals so they can go into the buttons list and also get their
        // own listeners further down.
        Button signInButton         = (Button) findViewById(R.id.login_sign_in_button);
        Button registerButton       = (Button) findViewById(R.id.login_register_button);
        Button forgotPasswordButton = (Button) findViewById(R.id.login_forgot_password_button);
        Button joinShopButton       = (Button) findViewById(R.id.login_join_shop_button);
        Button verifyCodeButton     = (Button) findViewById(R.id.login_verify_code_button);
        Button resendCodeButton     = (Button) findViewById(R.id.login_resend_code_button);
        Button backButton           = (Button) findViewById(R.id.back_button);
        
        // Only these seven buttons are toggled by setLoading. termsButton and privacyButton
        // are not in the list and stay enabled while loading.
        this.buttons = CollectionsKt.listOf(new Button[]{
            signInButton, registerButton, forgotPasswordButton, joinShopButton, 
            verifyCodeButton, resendCodeButton, backButton
        });

        View termsView = findViewById(R.id.terms_check);
        this.termsCheck = (CheckBox) termsView;

        Button termsButton = (Button) findViewById(R.id.login_terms_button);
        // Each LoginClickListener gets this activity and a distinct index from 0 to 8, and the
        // index is the only thing that tells the listeners apart.
        termsButton.setOnClickListener(new LoginClickListener(this, 0));
        Button privacyButton = (Button) findViewById(R.id.login_privacy_button);
        privacyButton.setOnClickListener(new LoginClickListener(this, 1));

        signInButton.setOnClickListener(new LoginClickListener(this, 2));
        registerButton.setOnClickListener(new LoginClickListener(this, 3));
        forgotPasswordButton.setOnClickListener(new LoginClickListener(this, 4));
        joinShopButton.setOnClickListener(new LoginClickListener(this, 5));
        verifyCodeButton.setOnClickListener(new LoginClickListener(this, 6));
        resendCodeButton.setOnClickListener(new LoginClickListener(this, 7));
        backButton.setOnClickListener(new LoginClickListener(this, 8));

        // Starts loginRoute in the lifecycle scope only after all views and listeners are wired,
        // so the job can use them. The scope cancels the job when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoginRouteJobKt.loginRoute(this, c));
    }

    /**
     * A true value shows the spinner and disables all seven listed buttons. A false value hides
     * the spinner with GONE, so it takes no layout space, and enables them again. For example,
     * setLoading(true) followed by setLoading(false) returns the buttons to enabled whatever their
     * state was before.
     */
    public static final void setLoading(LoginActivity activity, boolean loading) {
        View progress = activity.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        } else {
            int visibility = View.VISIBLE;
            if (!loading) {
                visibility = View.GONE;
            }
            progress.setVisibility(visibility);
            Iterable buttons = activity.buttons;
            if (buttons == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttons");
                throw null;
            } else {
                Iterator iterator = buttons.iterator();
                while (iterator.hasNext()) {
                    ((Button) iterator.next()).setEnabled(!loading);
                }
            }
        }
    }

    /**
     * Hides the credentials form and shows the OTP panel. It fills the info line by passing the
     * view model's signed-in email into the login_otp_info format string, and empties the code
     * field so that no earlier entry remains when the panel appears.
     */
    public static final void showOtpPanel(LoginActivity activity) {
        View credentials = activity.credentialsPanel;
        if (credentials == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialsPanel");
            throw null;
        } else {
            credentials.setVisibility(View.GONE);
            View otpPanel = activity.otpPanel;
            if (otpPanel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("otpPanel");
                throw null;
            } else {
                otpPanel.setVisibility(View.VISIBLE);
                TextView otpInfo = activity.otpInfoText;
                if (otpInfo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("otpInfoText");
                    throw null;
                } else {
                    otpInfo.setText(activity.getString(R.string.login_otp_info, activity.getViewModel().getSignedInEmail()));
                    EditText otpInput = activity.otpInput;
                    if (otpInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("otpInput");
                        throw null;
                    } else {
                        otpInput.getText().clear();
                    }
                }
            }
        }
    }

    /** setLoading for the handlers that run on this screen. */
    public final void setLoading(boolean loading) {
        setLoading(this, loading);
    }

    /** showOtpPanel for the handlers that run on this screen. */
    public final void showOtpPanel() {
        showOtpPanel(this);
    }

    @Override
    public final boolean useCredentialCheck() {
        // This screen returns false for the credential-check hook declared by LockActivity.
        return false;
    }

    /**
     * The action is a suspend function taking only its Continuation. It is not run directly:
     * loginProgress receives it together with this activity and runs in the lifecycle scope, which
     * cancels it when the screen is destroyed.
     */
    public final void launchAction(Function1<? super Continuation<? super Unit>, ? extends Object> action) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoginProgressJobKt.loginProgress(this, action, c));
    }

    /**
     * The target activity is started first. This screen then finishes unless the target is
     * JoinShopActivity, and in that case login stays on the back stack so that going back returns
     * here.
     */
    public final void openActivity(Class cls) {
        startActivity(new Intent(this, cls));

        if (!cls.equals(JoinShopActivity.class)) {
            finish();
        }
    }

    /**
     * Shows the credentials panel again, hides the OTP panel and clears any message left by an
     * earlier attempt.
     */
    public final void showCredentials() {
        View credentials = credentialsPanel;
        if (credentials == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialsPanel");
            throw null;
        } else {
            credentials.setVisibility(View.VISIBLE);
            View otpPanelView = otpPanel;
            if (otpPanelView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("otpPanel");
                throw null;
            } else {
                otpPanelView.setVisibility(View.GONE);
                TextView message = messageText;
                if (message == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("messageText");
                    throw null;
                } else {
                    message.setText("");
                }
            }
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public final void showMessage(int messageRes) {
        TextView message = messageText;
        if (message == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageText");
            throw null;
        } else {
            message.setText(messageRes);
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its message and returns
     * without launching anything. First comes the terms box (registration only), then an empty
     * email or a password under 8 characters, then the password's mix of characters (registration
     * only), then the phone number. For example, registering with "abcdefgh" passes the length
     * check but fails at register_error_password, and signing in with "Abc12" fails at
     * login_error_credentials because 5 is less than 8.
     */
    public final void attemptLogin(boolean isRegister) {
        EditText emailField = emailInput;
        if (emailField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emailInput");
            throw null;
        } else {
            // The email is trimmed, so input made only of spaces counts as empty. The password is
            // not trimmed, so spaces in it count toward the 8 characters.
            String email = StringsKt.trim(emailField.getText().toString()).toString();
            EditText passwordField = passwordInput;
            if (passwordField == null) {
                Intrinsics.throwUninitializedPropertyAccessException("passwordInput");
                throw null;
            } else {
                String password = passwordField.getText().toString();
                if (isRegister) {
                    CompoundButton terms = termsCheck;
                    if (terms == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("termsCheck");
                        throw null;
                    } else if (!terms.isChecked()) {
                        showMessage(R.string.register_error_terms);
                        return;
                    }
                }

                if (email.length() == 0 || password.length() < 8) {
                    showMessage(R.string.login_error_credentials);
                    return;
                }
                if (isRegister) {
                    // Registration passwords need an upper-case letter, a lower-case letter and a digit
                    boolean hasUpper = false;
                    boolean hasLower = false;
                    boolean hasDigit = false;
                    // The check looks at one character at a time. "Passw0rd" sets all three flags,
                    // but "PASSWORD1" never sets hasLower and is rejected.
                    for (int index = 0; index < password.length(); index++) {
                        char c = password.charAt(index);
                        if (Character.isUpperCase(c)) {
                            hasUpper = true;
                        }
                        if (Character.isLowerCase(c)) {
                            hasLower = true;
                        }
                        if (Character.isDigit(c)) {
                            hasDigit = true;
                        }
                    }
                    if (!hasUpper || !hasLower || !hasDigit) {
                        showMessage(R.string.register_error_password);
                        return;
                    }
                }
                // Sign-in always sends an empty phone number. Only registration reads and
                // normalizes the phone field.
                String phone = "";
                if (isRegister) {
                    EditText phoneField = phoneInput;
                    if (phoneField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phoneInput");
                        throw null;
                    }
                    phone = DeviceUtils.normalizePhone(phoneField.getText().toString());
                    // A null result from normalizePhone means the number was rejected, and
                    // registration stops here.
                    if (phone == null) {
                        showMessage(R.string.register_error_phone);
                        return;
                    }
                }
                // phone is reassigned above, so it cannot be captured by the lambda. This final
                // copy is what the lambda captures.
                String phoneToSend = phone;
                // signIn gets the mode flag and the validated values, and runs inside
                // launchAction's progress wrapper.
                launchAction(c -> SignInJobKt.signIn(this, isRegister, email, password, phoneToSend, c));
            }
        }
    }
}
