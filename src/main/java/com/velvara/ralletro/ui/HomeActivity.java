package com.velvara.ralletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.AuthRepository;
import app.api.LeaseCheckRunner;
import app.api.LeaseManager;
import app.lockscreen.LockActivity;
import app.ui.handlers.CallbackClickListener;
import app.ui.handlers.AssistantButtonLayoutListener;
import app.ui.handlers.DragTouchListener;
import app.ui.handlers.HomeStartJobKt;
import app.ui.handlers.SwitchCheckListener;
import com.velvara.ralletro.R;
import crypto.secure.SecurePrefs;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The owner's home: the silent switch, the entries to every owner screen and the floating
 * assistant button. On start it resolves the owner's shop and shows the server's notices.
 */
public final class HomeActivity extends LockActivity {
    public AuthRepository repo;

    /** The owner's shop, once the role is resolved; Shops and StaffList need it. */
    public String shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.repo = new AuthRepository(new SecurePrefs(this));

        CompoundButton silent = findViewById(R.id.home_silent_switch);
        silent.setOnCheckedChangeListener(new SwitchCheckListener(this, 0));

        LinearLayout daily = findViewById(R.id.home_daily_actions);
        addEntry(daily, R.string.home_history, 2, () -> open(HistoryActivity.class, false));
        addEntry(daily, R.string.insights_title, 2, () -> open(InsightsActivity.class, false));
        addEntry(daily, R.string.home_cash_book, 2, () -> open(CashBookActivity.class, false));
        LinearLayout manage = findViewById(R.id.home_manage_actions);
        addEntry(manage, R.string.home_branches, 3, () -> open(ShopsActivity.class, true));
        addEntry(manage, R.string.home_staff, 3, () -> open(StaffListActivity.class, true));
        addEntry(manage, R.string.home_plans, 3, () -> open(PlansActivity.class, false));
        addEntry(manage, R.string.home_profile, 3, () -> open(ProfileActivity.class, false));
        addEntry(manage, R.string.home_security, 3, () -> open(SecurityActivity.class, false));
        addEntry(manage, R.string.transfer_title, 3, () -> open(TransferActivity.class, false));
        addEntry(manage, R.string.home_settings, 3, () -> open(SettingsActivity.class, false));

        // The assistant button is placed from its saved position; a tap opens the assistant.
        TextView button = findViewById(R.id.home_assistant_button);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        ((View) button.getParent()).addOnLayoutChangeListener(new AssistantButtonLayoutListener(this, button, button.getLayoutParams().width, margin));
        button.setOnTouchListener(new DragTouchListener(new Ref.FloatRef(), new Ref.FloatRef(), new Ref.FloatRef(), new Ref.FloatRef(), new Ref.BooleanRef(), ViewConfiguration.get(this).getScaledTouchSlop(), this));

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> HomeStartJobKt.homeStart(this, c));
        // The expiry reminder is a notification.
        util.DeviceUtils.askNotificationPermission(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed the stored value since this screen was made.
        CompoundButton silent = findViewById(R.id.home_silent_switch);
        silent.setChecked(getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getBoolean("silent", false));
        // The lease is checked with the server when it is due, one check at a time.
        if (LeaseManager.INSTANCE.shouldRefresh(this) && LeaseManager.INSTANCE.getCheckInProgress().compareAndSet(false, true)) {
            LeaseCheckRunner runner = new LeaseCheckRunner(getApplicationContext());
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> runner.run(c));
        }
    }

    public final void addEntry(LinearLayout row, int labelRes, int kind, Function0 action) {
        Button entry = new Button(this);
        entry.setText(labelRes);
        entry.setOnClickListener(new CallbackClickListener(kind, action));
        row.addView(entry);
    }

    public final Unit open(Class screen, boolean withShop) {
        if (withShop && this.shopId == null) {
            // The shop is not resolved yet; the screen would close itself at once.
            return Unit.INSTANCE;
        }
        Intent intent = new Intent(this, screen);
        if (withShop) {
            intent.putExtra("shop", this.shopId);
        }
        startActivity(intent);
        return Unit.INSTANCE;
    }
}
