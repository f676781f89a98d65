/*
 * Base activity that guards its screens each time it resumes. It first sends the user to an
 * emergency stop screen when the device reports a stop. Otherwise it sets or clears FLAG_SECURE
 * from the shared ShopLock time and may ask for the device credential. onResume and onPause work
 * as a pair: resume installs ShopLock.onExpired and posts a relock task to the main handler for 30
 * seconds later. Pause cancels both and records AppUtils.lastActiveTime, which the next resume
 * compares against its 30-second threshold.
 */
package app.lockscreen;

import app.scroll.AutoScrollRunnable;

import app.callbacks.ActivityCallback;

import app.api.AssistantClient;

import androidx.activity.result.contract.ActivityResultContracts;

import util.DeviceUtils;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.EmergencyStopActivity;

import app.util.AppUtils;

import androidx.activity.result.ActivityResultLauncher;

import app.hooks.ContextRunnable;

import app.compat.CompatActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class LockActivity extends CompatActivity {

    public static final int NONE = 0;

    public final ActivityResultLauncher credentialLauncher;

    public final Handler handler;

    public final AutoScrollRunnable relockRunnable;

    /**
     * Set true just before the credential prompt launches; while it is true, onPause leaves
     * lastActiveTime alone and onResume launches no second prompt.
     */
    public boolean confirmingCredential;

    public LockActivity() {
        // An empty Bundle is saved under the appcompat key, and whatever was restored for that key
        // is consumed and discarded once a context exists.
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", () -> new Bundle());
        addOnContextAvailableListener(context -> getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
        // Registered during construction, as the result API requires before the activity starts;
        // onResume launches the credential prompt through it.
        this.credentialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallback(this, 4));
        this.handler = new Handler(Looper.getMainLooper());
        // Posted 30 seconds after each resume and removed on pause and before each repost, so at
        // most one is pending.
        this.relockRunnable = new AutoScrollRunnable(this, 3);
    }

    /**
     * lockUntil is read under the ShopLock monitor, the same lock UntilListener writes under.
     * Example: lockUntil = now + 60000 clears the flag, while lockUntil 0 (a document with no
     * until field) sets it.
     */
    public final void applyScreenSecurity() {
        ShopLock shopLock = ShopLock.INSTANCE;
        long currentTimeMillis = System.currentTimeMillis();
        boolean unlocked;
        synchronized (shopLock) {
            unlocked = currentTimeMillis < ShopLock.lockUntil;
        }
        // FLAG_SECURE stays on unless the shop's "until" time is still ahead
        if (unlocked) {
            getWindow().clearFlags(8192);
        } else {
            getWindow().setFlags(8192, 8192);
        }
    }

    /**
     * Subclasses override this to opt out of the credential prompt; the base returns the constant
     * true field.
     */
    public boolean useCredentialCheck() {
        return this.credentialCheckEnabled;
    }

    /**
     * Returning true lets a subclass stay open while the emergency stop is on.
     */
    public boolean skipsLock() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyScreenSecurity();
        DeviceUtils.configure(this);
        AssistantClient.INSTANCE.init(this);
    }

    @Override
    public void onPause() {
        this.handler.removeCallbacks(this.relockRunnable);
        // Clearing onExpired keeps snapshot updates from calling back into a paused activity.
        ShopLock.onExpired = null;
        // A zero lastActiveTime is never replaced here, so the next resume still treats the gap as
        // over 30 seconds. While a prompt is showing, the time is not refreshed.
        if (!this.confirmingCredential && AppUtils.lastActiveTime != 0) {
            AppUtils.lastActiveTime = System.currentTimeMillis();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        KeyguardManager keyguardManager;
        super.onResume();
        // Returning right after finish skips the flag, the callback and the relock post.
        if (!skipsLock() && DeviceUtils.isEmergencyStopped(this)) {
            startActivity(new Intent(this, EmergencyStopActivity.class).addFlags(268468224));
            finish();
            return;
        }
        // Applied again because lockUntil may have changed while the activity was paused.
        applyScreenSecurity();
        // Installed on each resume; UntilListener calls it after every snapshot it stores.
        ShopLock.onExpired = new ContextRunnable(this, 1);
        // Removing first keeps a single pending relock even if resume runs twice without a pause.
        this.handler.removeCallbacks(this.relockRunnable);
        this.handler.postDelayed(this.relockRunnable, 30000);
        // Ask for the device credential when the lock is enabled and the app was away for over 30 seconds
        if (useCredentialCheck() && !this.confirmingCredential && !isFinishing() && getApplicationContext().getSharedPreferences("pb_lock", 0).getBoolean("enabled", false)) {
            Object service = getSystemService("keyguard");
            if (service instanceof KeyguardManager) {
                keyguardManager = (KeyguardManager) service;
            } else {
                keyguardManager = null;
            }
            // Also requires a secure device. Example: last active 45 s ago gives 45000 > 30000 and
            // prompts; 10 s ago gives no prompt.
            if (keyguardManager != null && keyguardManager.isDeviceSecure() && (AppUtils.lastActiveTime == 0 || System.currentTimeMillis() - AppUtils.lastActiveTime > 30000)) {
                String string = getString(R.string.lock_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                Object credentialService = getSystemService("keyguard");
                KeyguardManager credentialManager = credentialService instanceof KeyguardManager ? (KeyguardManager) credentialService : null;
                Intent intent = credentialManager != null ? credentialManager.createConfirmDeviceCredentialIntent(string, null) : null;
                // With no intent nothing launches and confirmingCredential stays false, so the
                // next resume tries again.
                if (intent != null) {
                    // Set before launch so that the pause the prompt causes leaves lastActiveTime
                    // untouched.
                    this.confirmingCredential = true;
                    this.credentialLauncher.launch(intent);
                }
            }
        }
    }

    public final boolean credentialCheckEnabled = true;
}
