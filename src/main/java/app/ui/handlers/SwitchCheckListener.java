package app.ui.handlers;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ralletro.core.AppUtils;
import com.velvara.ralletro.ui.HomeActivity;
import com.velvara.ralletro.ui.SecurityActivity;
import com.velvara.ralletro.ui.StaffHomeActivity;
import com.google.android.material.chip.Chip;

/**
 * One listener for several switches, where action decides how target is cast. 0 expects
 * HomeActivity, 1 SecurityActivity, 2 StaffHomeActivity, and any other a Chip. A mismatched target
 * throws ClassCastException.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;
    public final KeyEvent.Callback target;

    public SwitchCheckListener(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        KeyEvent.Callback callback = this.target;
        switch (this.action) {
            case 0: {
                int flag = HomeActivity.DEFAULT_FLAG;
                Context context = (HomeActivity) callback;
                B4.i.e(context, "this$0");
                // This is the same "silent" key that action 2 writes, so both home screens share
                // one setting.
                context.getApplicationContext().getSharedPreferences("pay_settings", 0).edit().putBoolean("silent", z).apply();
                break;
            }
            case 1: {
                SecurityActivity securityActivity = (SecurityActivity) callback;
                int code = SecurityActivity.zeroCode;
                B4.i.e(securityActivity, "this$0");
                if (z) {
                    // The lock can only be enabled when the device has a secure screen lock
                    Object systemService = securityActivity.getSystemService("keyguard");
                    KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
                    if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
                        m.Q0_2 lockSwitch = securityActivity.lockSwitch;
                        if (lockSwitch == null) {
                            B4.i.h("lockSwitch");
                            throw null;
                        }
                        // The message is set after setChecked(false). That way it overwrites any
                        // text cleared by a listener reacting to that change.
                        lockSwitch.setChecked(false);
                        TextView textView = securityActivity.infoText;
                        if (textView == null) {
                            B4.i.h("message");
                            throw null;
                        }
                        textView.setText(com.velvara.ralletro.R.string.lock_no_secure_lock);
                        return;
                    }
                }
                securityActivity.getApplicationContext().getSharedPreferences("pb_lock", 0).edit().putBoolean("enabled", z).apply();
                // The time is stamped only when enabling. Disabling leaves the previous
                // lastUnlockTime untouched.
                if (z) {
                    AppUtils.lastUnlockTime = System.currentTimeMillis();
                }
                TextView textView2 = securityActivity.infoText;
                if (textView2 == null) {
                    B4.i.h("message");
                    throw null;
                }
                textView2.setText("");
                break;
            }
            case 2: {
                int flag = StaffHomeActivity.reservedFlag;
                StaffHomeActivity staffHomeActivity = (StaffHomeActivity) callback;
                B4.i.e(staffHomeActivity, "this$0");
                staffHomeActivity.getApplicationContext().getSharedPreferences("pay_settings", 0).edit().putBoolean("silent", z).apply();
                staffHomeActivity.refreshList();
                // The preference is written and the list refreshed before SilentStatusJob starts
                // with the new state.
                J4.G_2.s(androidx.lifecycle.L_2.e(staffHomeActivity), null, new SilentStatusJob(staffHomeActivity, z, null), 3);
                break;
            }
            default: {
                Chip chip = (Chip) callback;
                f2.g_2 checkedListener = chip.t;
                if (checkedListener != null) {
                    f2.a_2 group = (f2.a_2) ((s3.c_2) checkedListener).b;
                    // Checking goes through a(chip), while unchecking goes through e(chip,
                    // group.b). d() runs only when that call returns true.
                    if (z ? group.a(chip) : group.e(chip, group.b)) {
                        group.d();
                    }
                }
                // The chip's own listener is called after the group update, with the original
                // button and state.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.s;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                }
                break;
            }
        }
    }
}
