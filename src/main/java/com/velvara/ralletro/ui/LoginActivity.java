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

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

/**
 * Login and registration screen. It swaps between the credentials panel and the code panel, and it
 * disables the sign-in buttons while a job is running.
 */
public final class LoginActivity extends LockActivity {
    public static final int DEFAULT_FLAG = 0;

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
    public List buttons;

    public final Lazy viewModel = LazyKt.lazy(new ContextRunnable(this, 5));

    /**
     * Casts the held value to AuthRepository, so the value from ContextRunnable(this, 5) must be
     * of that type.
     */
    public final AuthRepository getViewModel() {
        return (AuthRepository) this.viewModel.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427360);
        
        View view = findViewById(2131230904);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.credentialsPanel = view;
        View view2 = findViewById(2131231135);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        this.otpPanel = view2;
        View view3 = findViewById(2131230942);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(...)");
        this.emailInput = (EditText) view3;
        View view4 = findViewById(2131231145);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(...)");
        this.passwordInput = (EditText) view4;
        View view5 = findViewById(2131231171);
        Intrinsics.checkNotNullExpressionValue(view5, "findViewById(...)");
        this.phoneInput = (EditText) view5;
        View view6 = findViewById(2131231134);
        Intrinsics.checkNotNullExpressionValue(view6, "findViewById(...)");
        this.otpInput = (EditText) view6;
        View view7 = findViewById(2131231133);
        Intrinsics.checkNotNullExpressionValue(view7, "findViewById(...)");
        this.otpInfoText = (TextView) view7;
        View view8 = findViewById(2131231067);
        Intrinsics.checkNotNullExpressionValue(view8, "findViewById(...)");
        this.messageText = (TextView) view8;
        View view9 = findViewById(2131231191);
        Intrinsics.checkNotNullExpressionValue(view9, "findViewById(...)");
        this.progressBar = (ProgressBar) view9;

        // These buttons are read without a null check, so every id must exist in this layout or
        // the setOnClickListener calls below fail.
        Button buttonGoogle        = (Button) findViewById(2131230862);
        Button buttonFacebook      = (Button) findViewById(2131230835);
        Button buttonTelegram      = (Button) findViewById(2131230838);
        Button buttonApple         = (Button) findViewById(2131230844);
        Button buttonPasskey       = (Button) findViewById(2131230866);
        Button buttonManageAccount = (Button) findViewById(2131230855);
        Button buttonTerms         = (Button) findViewById(2131230825);
        
        // Only these seven buttons are toggled by setLoading. buttonShowLogin and buttonRegister
        // are not in the list and stay enabled while loading.
        this.buttons = CollectionsKt.listOf(new Button[]{
            buttonGoogle, buttonFacebook, buttonTelegram, buttonApple, 
            buttonPasskey, buttonManageAccount, buttonTerms
        });

        View view10 = findViewById(2131231299);
        Intrinsics.checkNotNullExpressionValue(view10, "findViewById(...)");
        this.termsCheck = (CheckBox) view10;

        // The second argument of each LoginClickListener picks its action, so each index here must
        // stay paired with its button.
        Button buttonShowLogin = (Button) findViewById(2131230851);
        buttonShowLogin.setOnClickListener(new LoginClickListener(this, 0));
        Button buttonRegister = (Button) findViewById(2131230850);
        buttonRegister.setOnClickListener(new LoginClickListener(this, 1));

        buttonGoogle.setOnClickListener(new LoginClickListener(this, 2));
        buttonFacebook.setOnClickListener(new LoginClickListener(this, 3));
        buttonTelegram.setOnClickListener(new LoginClickListener(this, 4));
        buttonApple.setOnClickListener(new LoginClickListener(this, 5));
        buttonPasskey.setOnClickListener(new LoginClickListener(this, 6));
        buttonManageAccount.setOnClickListener(new LoginClickListener(this, 7));
        buttonTerms.setOnClickListener(new LoginClickListener(this, 8));

        // Started last so that every view field the job reaches through this activity is already
        // assigned.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoginRouteJobKt.loginRoute(this, c));
    }

    /**
     * Shows the progress bar (VISIBLE) while loading and removes it from layout (GONE) otherwise.
     * The listed buttons are enabled only when not loading.
     */
    public static final void setLoading(LoginActivity activity, boolean loading) {
        View view = activity.progressBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        } else {
            int visibility = 0;
            if (!loading) {
                visibility = 8;
            }
            view.setVisibility(visibility);
            Iterable iterable = activity.buttons;
            if (iterable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttons");
                throw null;
            } else {
                Iterator iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    ((Button) iterator.next()).setEnabled(!loading);
                }
            }
        }
    }

    /**
     * Hides the credentials panel, shows the code panel, and fills the info text from the cached
     * token. The code input is cleared so an earlier entry does not carry over.
     */
    public static final void showOtpPanel(LoginActivity activity) {
        View view = activity.credentialsPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialsPanel");
            throw null;
        } else {
            view.setVisibility(8);
            View view2 = activity.otpPanel;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("otpPanel");
                throw null;
            } else {
                view2.setVisibility(0);
                TextView textView = activity.otpInfoText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("otpInfoText");
                    throw null;
                } else {
                    textView.setText(activity.getString(2131755462, new Object[]{activity.getViewModel().getCachedToken()}));
                    EditText editText = activity.otpInput;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("otpInput");
                        throw null;
                    } else {
                        editText.getText().clear();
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
        return false;
    }

    /**
     * Every sign-in path goes through here, so each action runs inside LoginProgressJob.
     */
    public final void launchAction(Function1<? super Continuation<? super Unit>, ? extends Object> action) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoginProgressJobKt.loginProgress(this, action, c));
    }

    /**
     * JoinShopActivity is the only target that keeps this screen on the back stack. Every other
     * target finishes it, so back does not return to login.
     */
    public final void openActivity(Class cls) {
        startActivity(new Intent(this, cls));

        if (!cls.equals(JoinShopActivity.class)) {
            finish();
        }
    }

    /**
     * Reverse of showOtpPanel. It also clears any earlier message.
     */
    public final void showCredentials() {
        View view = credentialsPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialsPanel");
            throw null;
        } else {
            view.setVisibility(0);
            View view2 = otpPanel;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("otpPanel");
                throw null;
            } else {
                view2.setVisibility(8);
                TextView textView = messageText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("messageText");
                    throw null;
                } else {
                    textView.setText("");
                }
            }
        }
    }

    public final void showMessage(int messageRes) {
        TextView textView = messageText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageText");
            throw null;
        } else {
            textView.setText(messageRes);
        }
    }

    /**
     * Checks run in order and the first failure shows its message and stops. The order is terms
     * box (registration only), then email and length, then password mix (registration only), then
     * phone (registration only).
     */
    public final void attemptLogin(boolean isRegister) {
        EditText editText = emailInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emailInput");
            throw null;
        } else {
            String email = StringsKt.trim(editText.getText().toString()).toString();
            EditText editText2 = passwordInput;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("passwordInput");
                throw null;
            } else {
                // The password is used exactly as typed. Its surrounding spaces count toward the
                // length and are sent.
                String password = editText2.getText().toString();
                if (isRegister) {
                    CompoundButton compoundButton = termsCheck;
                    if (compoundButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("termsCheck");
                        throw null;
                    } else if (!compoundButton.isChecked()) {
                        showMessage(2131755235);
                        return;
                    }
                }

                // An empty email or a password under 8 characters is rejected. A 7-character
                // password fails and an 8-character one passes this check.
                if (email.length() == 0 || password.length() < 8) {
                    showMessage(2131755218);
                    return;
                }
                // For example, "Abcdefg1" passes, while "abcdefg1" fails for lack of an upper-case
                // letter.
                if (isRegister) {
                    // Registration passwords need an upper-case letter, a lower-case letter and a digit
                    boolean hasUpper = false;
                    boolean hasLower = false;
                    boolean hasDigit = false;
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
                        showMessage(2131755236);
                        return;
                    }
                }
                // Sign-in always sends an empty phone. Only registration reads and normalizes the
                // field.
                String phone = "";
                if (isRegister) {
                    EditText editText3 = phoneInput;
                    if (editText3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phoneInput");
                        throw null;
                    }
                    phone = DeviceUtils.normalizePhone(editText3.getText().toString());
                    // A null result from normalizePhone means the number was not accepted, and
                    // registration stops.
                    if (phone == null) {
                        showMessage(2131755229);
                        return;
                    }
                }
                String devicePlain = phone;
                launchAction(c -> SignInJobKt.signIn(this, isRegister, email, password, devicePlain, c));
            }
        }
    }
}
