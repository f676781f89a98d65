/*
 * Checks the lock on TermsActivity in two parts. The window has FLAG_SECURE unless the "until"
 * Timestamp in the shop's screen/current document is still ahead. With the lock setting on and a
 * secure device, resuming more than thirty seconds after AppUtils.lastActiveTime starts the
 * device-credential prompt exactly once. ShopLock.lockUntil, ShopLock.listenerRegistration and
 * AppUtils.lastActiveTime are static and outlive a test. setUp and tearDown therefore reset them,
 * and tearDown removes the Firestore listener. Firestore results arrive on the main looper, so the
 * tests idle it before asserting.
 */
package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velvara.ralletro.ui.TermsActivity;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Every screen's lock: the screenshot window and the device-credential prompt (shown on Terms). */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Zeroed so a window or last activity left by an earlier test cannot change this one.
        ShopLock.lockUntil = 0;
        AppUtils.lastActiveTime = 0;
    }

    @After
    public void tearDown() {
        // Removes the Firestore listener this test opened and clears the field, so no later test
        // receives its snapshots.
        if (ShopLock.listenerRegistration != null) {
            ShopLock.listenerRegistration.remove();
            ShopLock.listenerRegistration = null;
        }
        ShopLock.lockUntil = 0;
        AppUtils.lastActiveTime = 0;
    }

    private static boolean secure(Activity activity) {
        // Tests the FLAG_SECURE bit in the window's flags; other flags do not matter.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static void setUntil(String shop, long until) {
        // Writes "until" as a Firestore Timestamp; idling the main looper lets listener callbacks
        // run before the caller asserts.
        FirebaseFirestore.getInstance().collection("shops").document(shop).collection("screen").document("current")
                .set(Collections.singletonMap("until", new Timestamp(new Date(until))));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theWindowIsSecureByDefaultAndNotWhileTheShopsUntilIsAhead() {
        Activity activity = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertTrue(secure(activity));

        // The document is written before listenToShop, so the first snapshot already holds an
        // until one hour ahead.
        setUntil("shop-lock-window", System.currentTimeMillis() + HOUR);
        ShopLock.INSTANCE.listenToShop("shop-lock-window");
        ShadowLooper.idleMainLooper();
        assertFalse(secure(activity));

        // The window ends: the screen is secured again.
        setUntil("shop-lock-window", System.currentTimeMillis() - HOUR);
        // No new listenToShop call: the listener already registered receives the past until during
        // setUntil's looper idle.
        assertTrue(secure(activity));
    }

    @Test
    public void theCredentialPromptComesAfterThirtySecondsAwayAndNotBefore() {
        // Turns on the app's lock setting and reports a secure device, so below only the time away
        // changes.
        context.getSharedPreferences("pb_lock", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        // Just unlocked.
        AppUtils.lastActiveTime = System.currentTimeMillis();
        ActivityController<TermsActivity> controller = Robolectric.buildActivity(TermsActivity.class).setup();
        ShadowActivity screen = shadowOf(controller.get());
        // The activity was just used, so nothing was started for a result.
        assertNull(screen.getNextStartedActivityForResult());

        // Away for 10 s: no prompt.
        controller.pause();
        // Ten seconds is under the thirty-second limit.
        AppUtils.lastActiveTime -= 10_000;
        controller.resume();
        assertNull(screen.getNextStartedActivityForResult());

        // Away for 31 s: the device credential is asked for.
        controller.pause();
        // This shift alone is 31 s, already past the thirty-second limit.
        AppUtils.lastActiveTime -= 31_000;
        controller.resume();
        ShadowActivity.IntentForResult prompt = screen.getNextStartedActivityForResult();
        // This action is the intent that KeyguardManager uses to confirm the device credential.
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", prompt.intent.getAction());

        // Once: coming back while the prompt is up asks nothing more.
        controller.pause();
        controller.resume();
        // getNextStartedActivityForResult removed the prompt from the queue above, so null means
        // that no second request was made.
        assertNull(screen.getNextStartedActivityForResult());
    }
}
