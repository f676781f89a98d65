package com.velvara.ralletro.ui;

import A4.l_2;

import support.CurrencyFormat;

import providers.ContextRunnable;

import coroutines.CoroutineLauncher;

import app.api.AuthRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.ProfileActionCoroutine;
import app.ui.handlers.ProfileClickListener;
import app.ui.handlers.ProfileInfoCoroutine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.L_2;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import n4.CashbookStore;

import collections.ArrayUtils;

/**
 * Profile screen. Account info is loaded when the activity is created.
 */
public final class ProfileActivity extends LockActivity {
    public static final int DEFAULT_STATE = 0;

    public final CashbookStore repository = CurrencyFormat.lazy(new ContextRunnable(this, 8));

    public TextInputEditText nameInput;
    public TextInputEditText emailInput;
    public TextView accountView;
    public ProgressBar progressBar;
    public List actionButtons;

    public final AuthRepository getRepository() {
        return (AuthRepository) repository.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427364);
        nameInput = findViewById(2131231190);
        emailInput = findViewById(2131231188);
        accountView = findViewById(2131231187);
        progressBar = findViewById(2131231189);
        // Three of the four buttons are collected; the button with listener index 0 is left out of
        // this list.
        actionButtons = ArrayUtils.asList(new Button[]{
                findViewById(2131230859),
                findViewById(2131230827),
                findViewById(2131230836)
        });
        ((TextView) findViewById(2131231186)).setText(getRepository().getAccountLabel());
        ((Button) findViewById(2131230830)).setOnClickListener(new ProfileClickListener(this, 0));
        ((Button) findViewById(2131230859)).setOnClickListener(new ProfileClickListener(this, 1));
        ((Button) findViewById(2131230827)).setOnClickListener(new ProfileClickListener(this, 2));
        ((Button) findViewById(2131230836)).setOnClickListener(new ProfileClickListener(this, 3));
        // Started from onCreate rather than onResume, so the info loads once per activity
        // instance, including after recreation.
        launchLoad(new ProfileInfoCoroutine(this, null));
    }

    // Runs the given request in the activity's lifecycle scope.
    public final void launchLoad(l_2 action) {
        CoroutineLauncher.launch(L_2.e(this), null, new ProfileActionCoroutine(this, action, null), 3);
    }
}
