/*
 * Saves the app-lock switch as "enabled" in the private "pb_lock" preferences. Before switching
 * on, it checks the KeyguardManager. If that service is unavailable or the device has no secure
 * lock, the switch is turned back off, a toast explains why, and nothing is stored.
 */
package app.ui.handlers;

import android.app.KeyguardManager;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.util.AppUtils;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.StaffHomeActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

/** Saves the app-lock switch; turning it on needs a secured device. */
public final class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final StaffHomeActivity activity;
    private final MaterialSwitch lockSwitch;

    public LockSwitchListener(StaffHomeActivity activity, MaterialSwitch lockSwitch) {
        this.activity = activity;
        this.lockSwitch = lockSwitch;
    }

    @Override public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Context context = activity;
        MaterialSwitch materialSwitch = lockSwitch;
        if (isChecked) {
            Object systemService = context.getSystemService("keyguard");
            // A missing service, or a service of another type, is treated the same as a device
            // that is not secure.
            KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
            // Turning the switch off skips this check, so disabling is always saved.
            if (keyguardManager == null || !keyguardManager.isDeviceSecure()) {
                materialSwitch.setChecked(false);
                Toast.makeText(context, R.string.msg_lock_needs_pin, Toast.LENGTH_LONG).show();
                return;
            }
        }
        context.getApplicationContext().getSharedPreferences("pb_lock", Context.MODE_PRIVATE).edit().putBoolean("enabled", isChecked).apply();
        if (isChecked) {
            // Enabling also resets the shared AppUtils.lastActiveTime to now; disabling leaves it
            // unchanged.
            AppUtils.lastActiveTime = System.currentTimeMillis();
        }
    }
}
