/*
 * Security settings screen that shows the lock flag from the "pb_lock" preferences in a switch and
 * wires the switch and the revoke button to their handlers. It also launches a coroutine in the
 * lifecycle scope to fill the shop info text. The repository is built lazily the first time
 * getViewModel is called.
 */
package com.velvara.ralletro.ui;

import kotlin.LazyKt;

import app.hooks.ContextRunnable;

import app.api.AuthRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.LoadShopInfoCoroutine;
import app.ui.handlers.SwitchCheckListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Lazy;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.velvara.ralletro.R;

/**
 * App-lock screen: a toggle for the lock, a revoke button and the current shop info.
 */
public final class SecurityActivity extends LockActivity {
    public MaterialSwitch lockSwitch;
    public TextView infoText;
    public ProgressBar progressBar;
    public Button revoke;
    /**
     * Built on the first getValue call and then cached, so each activity holds only one
     * repository.
     */
    public final Lazy repository = LazyKt.lazy(new ContextRunnable(this, 9));

    public final AuthRepository getViewModel() {
        return (AuthRepository) repository.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        lockSwitch = findViewById(R.id.app_lock_switch);
        infoText = findViewById(R.id.security_message_text);
        progressBar = findViewById(R.id.security_progress);
        revoke = findViewById(R.id.revoke_sessions_button);

        // The flag defaults to off when it was never written. The switch is set before its
        // listener is attached, so showing the stored value does not fire the listener.
        lockSwitch.setChecked(getApplicationContext().getSharedPreferences("pb_lock", Context.MODE_PRIVATE).getBoolean("enabled", false));
        lockSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));

        revoke.setOnClickListener(new ClickDispatcher(this, 2));

        // Fill the shop info text in the background.
        TextView shopInfo = findViewById(R.id.security_shop_info);
        Context applicationContext = getApplicationContext();
        // Launched in the lifecycle scope, so the load is cancelled when the activity is
        // destroyed; it receives the info view, the activity and the application context.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new LoadShopInfoCoroutine(shopInfo, this, applicationContext, null));
    }
}
