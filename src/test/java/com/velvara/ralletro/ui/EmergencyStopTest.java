/*
 * Checks the emergency stop end to end: the signed-in shop is stopped on the server, the profile
 * screen shows the stop message once the server answers, and later screens are sent to
 * EmergencyStopActivity both with the in-memory flag set and after it is cleared.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import backend.AppsScriptServer;
import com.velvara.ralletro.R;
import keystore.AndroidKeyStoreProvider;
import util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operator's emergency stop: the server's refusal turns it on, and it holds after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyStopTest {
    @After
    public void tearDown() {
        // DeviceUtils.emergencyStop is static, so a stop set here would otherwise send the screens
        // of later tests in the same process to the stop screen.
        DeviceUtils.emergencyStop = false;
    }

    @Test
    public void theServersStopShowsItsMessageThenTheStopScreenEvenAfterARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        AppsScriptServer.stopShop(OwnerSession.signIn(context, "stopped-shop@example.com"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The message arrives asynchronously, so the test polls the main looper instead of
        // checking right after setup.
        OwnerSession.waitFor(() -> context.getString(R.string.error_emergency_stop).contentEquals(profile.messageView.getText()));

        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(EmergencyStopActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // A restarted process starts with the flag clear; the stored stop still holds.
        DeviceUtils.emergencyStop = false;
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(EmergencyStopActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }
}
