/*
 * Exercises the profile and security screens against the backend with a signed-in owner. A name
 * and a local phone number are saved, then checked by reopening the screen and reading the
 * normalised values back. Deleting the account and signing out all devices both pass a confirm
 * dialog and then a one-time code dialog. The tests read the issued code from
 * AppsScriptServer.lastOtp for the current user, then type either that code or one that cannot
 * match it. The right code must sign out and open the login screen, and for deletion it must also
 * empty three preference files. A wrong code must leave all of it in place.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.api.AppApiException;
import app.api.AppsScriptClient;
import app.api.AuthRepository;
import backend.AppsScriptServer;
import crypto.secure.SecurePrefs;
import java.util.Collections;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import com.google.firebase.auth.FirebaseAuth;
import com.velvara.ralletro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The profile: saving phone and shop name, and deleting the account with a one-time code; the
 * security screen's sign-out of all devices with one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the profile screen and waits until its progress bar is no longer visible, which marks
     * the end of the initial load. Typing before then could be overwritten by the loaded values.
     */
    private ProfileActivity openLoaded() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        OwnerSession.waitFor(() -> activity.progressBar.getVisibility() != android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void aLocalPhoneNumberIsSavedNormalisedAndReadsBack() throws Exception {
        OwnerSession.signIn(context, "profile-save@example.com");
        ProfileActivity activity = openLoaded();
        activity.nameInput.setText("Ali Cold Store");
        // The local number is typed with a space and without a country prefix, to check
        // normalisation on save.
        activity.phoneInput.setText("3600 1234");
        activity.findViewById(R.id.profile_save_button).performClick();
        // The saved message appears only after the write completes, so waiting on it orders the
        // reopen after the save.
        OwnerSession.waitFor(() -> context.getString(R.string.settings_saved).contentEquals(activity.messageView.getText()));

        // The reopened screen loads from the backend, so matching values prove they were stored
        // and not just left in the inputs.
        ProfileActivity reopened = openLoaded();
        OwnerSession.waitFor(() -> reopened.phoneInput.getText().length() > 0);
        // "3600 1234" loses its space and gains the +973 prefix, so the eight local digits read
        // back as "+97336001234".
        assertEquals("+97336001234", reopened.phoneInput.getText().toString());
        assertEquals("Ali Cold Store", reopened.nameInput.getText().toString());
    }

    /** Delete, confirm, and type this code into the one-time code dialog. */
    private ProfileActivity deleteWithCode(boolean rightCode) throws Exception {
        ProfileActivity activity = openLoaded();
        activity.findViewById(R.id.profile_delete_account_button).performClick();
        // Delete first opens a confirm dialog, whose positive button leads on to the code dialog.
        // The wait compares dialogs by identity until a newer one replaces it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server keeps the last code issued for each uid, so a null here means no code was
        // requested for this deletion.
        String otp = AppsScriptServer.lastOtp(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(otp);
        // When the real code is "000000" the wrong one becomes "111111", so the wrong code never
        // equals the right one.
        String wrong = otp.equals("000000") ? "111111" : "000000";
        ((EditText) shadowOf(codeDialog).getView()).setText(rightCode ? otp : wrong);
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands its click to the listener through the main looper, so the looper is
        // idled before returning.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Puts one entry in each of the three preference files that deletion must empty. commit writes
     * synchronously, so the values exist before the screen runs.
     */
    private void keepLocalData() {
        context.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit().putString("branches", "x").commit();
        context.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putString("pkg", "bank.app").commit();
        context.getSharedPreferences("recent_refs", Context.MODE_PRIVATE).edit().putString("h", "abc").commit();
    }

    @Test
    public void deletingWithTheRightCodeSignsOutAndWipesLocalData() throws Exception {
        OwnerSession.signIn(context, "profile-delete@example.com");
        keepLocalData();
        ProfileActivity activity = deleteWithCode(true);
        // Deletion ends by starting the next activity. peek waits for it without consuming it, so
        // getNextStartedActivity below still returns it.
        OwnerSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(context.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("recent_refs", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aWrongCodeChangesNothing() throws Exception {
        OwnerSession.signIn(context, "profile-wrong-code@example.com");
        keepLocalData();
        ProfileActivity activity = deleteWithCode(false);
        // Waiting for the invalid-code message makes sure the rejection has finished before the
        // test checks that nothing else changed.
        OwnerSession.waitFor(() -> context.getString(R.string.msg_invalid_code).contentEquals(activity.messageView.getText()));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // No screen was started, so the user stayed on the profile.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("x", context.getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).getString("branches", null));
        assertEquals("bank.app", context.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("pkg", null));
        assertEquals("abc", context.getSharedPreferences("recent_refs", Context.MODE_PRIVATE).getString("h", null));
    }

    @Test
    public void signingOutAllDevicesRefusesTheOwnersEarlierToken() throws Exception {
        OwnerSession.signIn(context, "security-revoke@example.com");
        // The uid is read before the revoke because signing out clears the current user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A token the owner's other phone holds.
        String earlier = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // Revoke takes the same confirm-then-code dialog path as deletion; the code is read for
        // the uid captured above.
        activity.revoke.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(codeDialog).getView()).setText(AppsScriptServer.lastOtp(uid));
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        try {
            // The token from before the revoke is sent straight to the profileGet action with a
            // new client. runBlocking lets its exception reach this catch.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> new AppsScriptClient(3, 0L).postAction("profileGet", earlier, Collections.emptyMap(), c));
            // fail throws an AssertionError, which is not an Exception, so this catch does not
            // swallow it and an accepted token fails the test.
            fail("the earlier token was accepted");
        } catch (Exception e) {
            // The cast makes any other exception type fail with ClassCastException, so only an API
            // error whose message is bad_token passes.
            assertEquals("bad_token", ((AppApiException) e).message);
        }
        // Signing in again is a new session, which the backend accepts.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("security-revoke@example.com", "secret123");
        // requestOtp finishing without throwing is the check that a token from the new sign-in is
        // accepted.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new AuthRepository(new SecurePrefs(context)).requestOtp(c));
    }
}
