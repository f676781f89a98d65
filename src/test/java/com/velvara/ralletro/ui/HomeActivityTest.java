/*
 * Tests HomeActivity for a signed-in owner: LoginActivity routing to it, the buttons that start
 * other screens, the silent switch shared with SettingsActivity through the pay_settings
 * preferences, and the announcement and update dialogs that follow the server's answer. Each test
 * signs in a fresh owner through OwnerSession and polls the main looper with OwnerSession.waitFor
 * where the screen works asynchronously. Dialogs are found in Robolectric's list of shown dialogs.
 * That list keeps dialogs from earlier HomeActivity instances in the same test, so the counts grow
 * from one instance to the next.
 */
package com.velvara.ralletro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.AppsScriptServer;
import com.velvara.ralletro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test so that every screen built afterwards finds a WorkManager.
        OwnerSession.useTestWorkManager(context);
    }

    @Test
    public void signedInOwnerLandsOnHome() throws Exception {
        OwnerSession.signIn(context, "home-land@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(login);
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity still returns it.
        OwnerSession.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        String shop = OwnerSession.signIn(context, "home-entries@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // shopId is filled in asynchronously; the buttons are checked only once it matches the
        // signed-in shop.
        OwnerSession.waitFor(() -> home.shopId != null);
        assertEquals(shop, home.shopId);
        ShadowActivity shadow = shadowOf(home);
        Class<?>[] daily = {HistoryActivity.class, InsightsActivity.class, CashBookActivity.class};
        Class<?>[] manage = {ShopsActivity.class, StaffListActivity.class, PlansActivity.class, ProfileActivity.class,
                SecurityActivity.class, TransferActivity.class, SettingsActivity.class};
        clickEach(home.findViewById(R.id.home_daily_actions), daily, shadow, null);
        // The daily row holds neither ShopsActivity nor StaffListActivity, so its null shop
        // argument is never compared.
        clickEach(home.findViewById(R.id.home_manage_actions), manage, shadow, shop);

        // A tap on the floating button (no drag) opens the assistant.
        View button = home.findViewById(R.id.home_assistant_button);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move event between them, count as a
        // tap rather than a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0));
        assertEquals(AssistantActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void silentSwitchTurnedOffInSettingsShowsOffOnHome() throws Exception {
        OwnerSession.signIn(context, "home-silent@example.com");
        context.getSharedPreferences("pay_settings", 0).edit().putBoolean("silent", true).apply();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        CompoundButton shown = home.get().findViewById(R.id.home_silent_switch);
        assertTrue(shown.isChecked());
        // The home is paused before settings opens and resumed after it, as when the owner returns
        // from another screen. The switch captured before the pause is checked again after resume
        // to see that it follows the stored value.
        home.pause();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.settings_silent)).setChecked(false);
        // The settings switch writes the pay_settings value itself. The read defaults to true, so
        // the assertion fails if nothing was written.
        assertFalse(context.getSharedPreferences("pay_settings", 0).getBoolean("silent", true));
        home.resume();
        assertFalse(shown.isChecked());
    }

    /**
     * Requires exactly one child in the row per expected screen, clicks the children in order and
     * checks that each one starts the matching activity. For ShopsActivity and StaffListActivity
     * it also requires the shop extra to equal shop.
     */
    private static void clickEach(LinearLayout row, Class<?>[] screens, ShadowActivity shadow, String shop) {
        assertEquals(screens.length, row.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            row.getChildAt(i).performClick();
            // getNextStartedActivity consumes the intent, so each click is matched to its own
            // start.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == ShopsActivity.class || screens[i] == StaffListActivity.class) {
                assertEquals(shop, started.getStringExtra("shop"));
            }
        }
    }

    @Test
    public void announcementShowsOnceAndNotAfterDismissal() throws Exception {
        OwnerSession.signIn(context, "home-notice@example.com");
        AppsScriptServer.setAnnouncement("notice-once", "Closed on Friday", "The office is closed.", "");
        // The update offer shows before the announcement, so it marks that the answer has arrived.
        AppsScriptServer.setUpdate(999, "9.9.9", "https://drive.google.com/uc?id=app", "Faster alerts");
        Robolectric.buildActivity(HomeActivity.class).setup();
        OwnerSession.waitFor(() -> titled("Closed on Friday").size() == 1);
        Dialog notice = titled("Closed on Friday").get(0);
        ((android.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerSession.waitFor(() -> !notice.isShowing());
        // Closing the dialog with the positive button stores the announcement id as seen.
        assertEquals("notice-once", context.getSharedPreferences("pb_notices", 0).getString("seen_announcement", null));

        Robolectric.buildActivity(HomeActivity.class).setup();
        // Two offers, one from each home, show that the second home has handled the server's
        // answer, yet the announcement count stays at one.
        OwnerSession.waitFor(() -> titled(context.getString(R.string.update_title, "9.9.9")).size() == 2);
        assertEquals(1, titled("Closed on Friday").size());
    }

    @Test
    public void updateOpensOnlyFromTrustedHosts() throws Exception {
        OwnerSession.signIn(context, "home-update@example.com");
        String title = context.getString(R.string.update_title, "9.9.8");
        AppsScriptServer.setUpdate(998, "9.9.8", "https://drive.google.com.evil.example/app.apk", "Untrusted");
        // The announcement shows after the update offer would, so it marks that the answer has arrived.
        AppsScriptServer.setAnnouncement("notice-untrusted", "Untrusted check", "Body", "");
        // Notifications are allowed already, so the home opens nothing to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        OwnerSession.waitFor(() -> titled("Untrusted check").size() == 1);
        assertTrue(titled(title).isEmpty());
        // The host name only begins with the expected one, so no offer is shown and nothing is
        // started.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Nor is a version older than the installed one (1.8.2).
        AppsScriptServer.setUpdate(1, "1.0.0", "https://drive.usercontent.google.com/download?id=old", "Older");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second announcement dialog confirms that the second home has handled its answer.
        OwnerSession.waitFor(() -> titled("Untrusted check").size() == 2);
        assertTrue(titled(context.getString(R.string.update_title, "1.0.0")).isEmpty());

        AppsScriptServer.setUpdate(998, "9.9.8", "https://drive.usercontent.google.com/download?id=app", "Trusted");
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only this third home shows the offer, because the earlier two showed none with this
        // title.
        OwnerSession.waitFor(() -> titled(title).size() == 1);
        ((android.app.AlertDialog) titled(title).get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens the download link through an ACTION_VIEW intent that carries
        // exactly the URL from the server.
        assertEquals("https://drive.usercontent.google.com/download?id=app", view.getDataString());
    }

    /**
     * Collects every dialog shown so far in the test whose title equals title exactly; dialogs
     * without a title are skipped.
     */
    private static List<Dialog> titled(String title) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence shown = shadowOf(dialog).getTitle();
            if (shown != null && shown.toString().equals(title)) {
                found.add(dialog);
            }
        }
        return found;
    }
}
