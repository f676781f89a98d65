/*
 * Lets the signed-in user edit a shop name and phone number and offers save, password reset and
 * account deletion. onCreate shows the account email from the repository and wires four buttons to
 * ProfileClickListener under indexes 0 to 3. It then starts one profile load through launchLoad.
 * launchLoad runs every request inside plansAction's counterpart here, profileAction, within the
 * lifecycle scope.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.functions.Function1;

import kotlin.LazyKt;

import app.hooks.ContextRunnable;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import app.api.AuthRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.ProfileActionCoroutineKt;
import app.ui.handlers.ProfileClickListener;
import app.ui.handlers.ProfileInfoCoroutineKt;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.textfield.TextInputEditText;
import com.velvara.ralletro.R;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class ProfileActivity extends LockActivity {
    /**
     * Created lazily on first getRepository call. onCreate already makes that call when it fills
     * the account label.
     */
    private final Lazy repository = LazyKt.lazy(new ContextRunnable(this, 8));

    public TextInputEditText nameInput;
    public TextInputEditText phoneInput;
    public TextView messageView;
    public ProgressBar progressBar;
    /**
     * Holds the save, reset and delete buttons in that order. It is null until onCreate runs.
     */
    public List actionButtons;

    public final AuthRepository getRepository() {
        return (AuthRepository) repository.getValue();
    }

    // The views under the names the handlers use.
    public final TextView getMessage() {
        return messageView;
    }

    public final ProgressBar getProgress() {
        return progressBar;
    }

    public final List<Button> getButtons() {
        return actionButtons;
    }

    /**
     * Exposes the name field under the name the handlers use.
     */
    public final TextInputEditText getShop() {
        return nameInput;
    }

    public final TextInputEditText getPhone() {
        return phoneInput;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        nameInput = findViewById(R.id.profile_shop_name_input);
        phoneInput = findViewById(R.id.profile_phone_input);
        messageView = findViewById(R.id.profile_message_text);
        progressBar = findViewById(R.id.profile_progress);
        actionButtons = CollectionsKt.listOf(new Button[]{
                findViewById(R.id.profile_save_button),
                findViewById(R.id.profile_reset_password_button),
                findViewById(R.id.profile_delete_account_button)
        });
        ((TextView) findViewById(R.id.profile_account_label)).setText(getRepository().getSignedInEmail());
        ((Button) findViewById(R.id.profile_close_button)).setOnClickListener(new ProfileClickListener(this, 0));
        ((Button) findViewById(R.id.profile_save_button)).setOnClickListener(new ProfileClickListener(this, 1));
        ((Button) findViewById(R.id.profile_reset_password_button)).setOnClickListener(new ProfileClickListener(this, 2));
        ((Button) findViewById(R.id.profile_delete_account_button)).setOnClickListener(new ProfileClickListener(this, 3));
        // The load runs once per creation rather than on each resume, so edits typed after a pause
        // are not overwritten by a reload.
        launchLoad(c -> ProfileInfoCoroutineKt.profileInfo(this, c));
    }

    // Runs the given request in the activity's lifecycle scope.
    public final void launchLoad(Function1<? super Continuation<? super Unit>, ? extends Object> action) {
        // The lifecycle scope cancels the coroutine when the activity is destroyed. The action is
        // passed into profileAction with this activity rather than being called directly.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> ProfileActionCoroutineKt.profileAction(this, action, c));
    }
}
