/*
 * Handles switch toggles for several screens, casting target to the activity or view that each
 * action code expects. Code 0 stores the home screen's silent mode, and code 1 turns the app lock
 * on or off on the security screen. Code 2 stores silent mode for the staff home screen and
 * reports it in a coroutine. Any other code forwards a chip's toggle to that chip's listeners. A
 * target of the wrong type for its code fails with a ClassCastException at the cast.
 */
package app.ui.handlers;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.util.AppUtils;
import com.google.android.material.internal.MaterialCheckable;
import com.velvara.ralletro.ui.HomeActivity;
import com.velvara.ralletro.ui.SecurityActivity;
import com.velvara.ralletro.ui.StaffHomeActivity;
import com.google.android.material.chip.Chip;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;
    /**
     * Typed as KeyEvent.Callback, which both activities and views implement, so one field can hold
     * either kind of target.
     */
    public final KeyEvent.Callback target;

    public SwitchCheckListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        KeyEvent.Callback target = this.target;
        switch (this.action) {
            case 0: {
                Context context = (HomeActivity) target;
                context.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("silent", isChecked).apply();
                break;
            }
            case 1: {
                SecurityActivity securityActivity = (SecurityActivity) target;
                if (isChecked) {
                    // The lock can only be enabled when the device has a secure screen lock
                    Object systemService = securityActivity.getSystemService("keyguard");
                    // A missing or unexpected service object is treated the same as a device
                    // without a secure lock.
                    KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
                    if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
                        SwitchCompat lockSwitch = securityActivity.lockSwitch;
                        if (lockSwitch == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("lockSwitch");
                            throw null;
                        }
                        // The switch is turned back off and the reason shown; returning here
                        // leaves the "enabled" preference unchanged.
                        lockSwitch.setChecked(false);
                        TextView textView = securityActivity.infoText;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                        textView.setText(com.velvara.ralletro.R.string.lock_no_secure_lock);
                        return;
                    }
                }
                // Reached when disabling, or when enabling on a secure device, so the stored flag
                // matches the switch.
                securityActivity.getApplicationContext().getSharedPreferences("pb_lock", Context.MODE_PRIVATE).edit().putBoolean("enabled", isChecked).apply();
                // The time is stamped only when enabling. Disabling leaves the previous
                // lastActiveTime untouched.
                if (isChecked) {
                    AppUtils.lastActiveTime = System.currentTimeMillis();
                }
                TextView infoText = securityActivity.infoText;
                if (infoText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
                // Clearing the info text removes any earlier no-secure-lock message.
                infoText.setText("");
                break;
            }
            case 2: {
                StaffHomeActivity staffHomeActivity = (StaffHomeActivity) target;
                staffHomeActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("silent", isChecked).apply();
                // The list is refreshed before the status coroutine starts on the activity's
                // lifecycle scope, which cancels the coroutine when the activity is destroyed.
                staffHomeActivity.refreshList();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(staffHomeActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> SilentStatusJobKt.silentStatus(staffHomeActivity, isChecked, c));
                break;
            }
            default: {
                Chip chip = (Chip) target;
                MaterialCheckable.OnCheckedChangeListener checkedListener = chip.onCheckedChangeListenerInternal;
                if (checkedListener != null) {
                    // The group's own listener checks or unchecks the chip in the group.
                    checkedListener.onCheckedChanged(chip, isChecked);
                }
                // The chip's own listener runs after the group listener and receives the original
                // button.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.onCheckedChangeListener;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                }
                break;
            }
        }
    }
}
