/*
 * Runs LoginActivity against the local backend and FirebaseAuth. Registering or signing in shows
 * the one-time code panel, and the code is read back from AppsScriptServer.lastOtp for the current
 * user's uid. A correct code finishes the screen and starts HomeActivity. The error cases check
 * that the screen keeps its panel and shows the app's own message. Each address includes
 * System.nanoTime, so every test creates a new account.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.AppsScriptServer;
import com.google.firebase.auth.FirebaseAuth;
import com.velvara.ralletro.R;
import java.util.function.BooleanSupplier;
import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in job: register or sign in, the one-time code, and the route by role. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // Points the app at the server started here and signs out, so no user from an earlier test
        // is restored when the screen starts.
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(RuntimeEnvironment.getApplication()));
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void registeringAndVerifyingTheCodeReachesTheOwnerRoute() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.email_input, "owner" + System.nanoTime() + "@example.com");
        type(activity, R.id.password_input, "Passw0rd");
        type(activity, R.id.phone_input, "3600 1234");
        activity.findViewById(R.id.terms_check).performClick();
        activity.findViewById(R.id.login_register_button).performClick();
        // The panels swap once the code has been requested: the code panel appears and the
        // credentials panel is hidden.
        waitFor(() -> activity.otpPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.credentialsPanel.getVisibility());
        assertEquals(activity.getString(R.string.login_otp_sent), activity.messageText.getText().toString());

        // Registering has already signed the user in, so getCurrentUser returns a user whose uid
        // selects the code.
        type(activity, R.id.otp_input, AppsScriptServer.lastOtp(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        activity.findViewById(R.id.login_verify_code_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Started again, the screen finds the owner's claims and goes straight on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheCodePanelWithTheError() throws Exception {
        String email = "wrong" + System.nanoTime() + "@example.com";
        // The account is created and then signed out beforehand, so the screen's sign-in path is
        // tested rather than registration.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "Passw0rd");
        FirebaseAuth.getInstance().signOut();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.email_input, email);
        type(activity, R.id.password_input, "Passw0rd");
        activity.findViewById(R.id.login_sign_in_button).performClick();
        waitFor(() -> activity.otpPanel.getVisibility() == View.VISIBLE);

        String code = AppsScriptServer.lastOtp(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Raises the first digit by one modulo 10, so the typed code always differs from the real
        // one; for example 483920 becomes 583920 and 983920 becomes 083920.
        String wrong = String.valueOf((Integer.parseInt(code.substring(0, 1)) + 1) % 10) + code.substring(1);
        type(activity, R.id.otp_input, wrong);
        activity.findViewById(R.id.login_verify_code_button).performClick();
        String error = activity.getString(R.string.msg_invalid_code);
        waitFor(() -> error.equals(activity.messageText.getText().toString()));
        assertEquals(error, activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.otpPanel.getVisibility());
        // After the failure the progress bar is hidden, and the screen neither finishes nor starts
        // another activity.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(!activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordAndAnEmptyEmailShowTheAppsMessages() throws Exception {
        String email = "pw" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "Passw0rd");
        FirebaseAuth.getInstance().signOut();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_forgot_password_button).performClick();
        // With an empty e-mail field the forgot-password button shows msg_enter_email at once,
        // with no looper run needed.
        assertEquals(activity.getString(R.string.msg_enter_email), activity.messageText.getText().toString());

        type(activity, R.id.email_input, email);
        type(activity, R.id.password_input, "Wrong-pass1");
        activity.findViewById(R.id.login_sign_in_button).performClick();
        String error = activity.getString(R.string.error_generic);
        waitFor(() -> error.equals(activity.messageText.getText().toString()));
        assertEquals(error, activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.credentialsPanel.getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until done holds, while the calls on Dispatchers.IO come back. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling the looper and sleeping 10 ms, about 4 s of sleep in total.
        // The sleep gives background calls time to post their results back.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final result posted. The loop does not fail on timeout, so
        // each caller asserts the outcome itself.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
