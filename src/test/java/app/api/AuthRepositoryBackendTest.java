/*
 * Runs AuthRepository and AppsScriptClient against a local AppsScriptServer that setUp starts for
 * each test, with every suspend call driven to completion by runBlocking. The tests create a
 * Firebase e-mail user and take its ID token, which the server checks and uses to know the caller.
 * One test expects AppApiException "bad_token" both when no token exists and when the token is
 * altered. The other asks for an OTP, reads it back from the server by uid, verifies it and
 * expects the Owner role with a shop.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import backend.AppsScriptServer;
import backend.Tokens;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import crypto.secure.CryptoUtils;
import crypto.secure.SecurePrefs;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.tasks.TasksKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AuthRepository against the backend stand-in (backend.AppsScriptServer). */
@RunWith(RobolectricTestRunner.class)
public class AuthRepositoryBackendTest {
    private Application app;
    private AuthRepository repo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server's address reaches the code under test through this property, so it is set
        // before the repository below is built.
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(app));
        // Each test starts with nobody signed in; the first check in badTokenFailsWithBadToken
        // depends on this.
        FirebaseAuth.getInstance().signOut();
        repo = new AuthRepository(new SecurePrefs(app));
    }

    @Test
    public void badTokenFailsWithBadToken() throws Exception {
        // No user signed in: AuthRepository has no token to send.
        assertFailsWith("bad_token", () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.getProfile(c)));

        // A token the sign-in stand-in did not sign: the server refuses it.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, c) -> TasksKt.await(auth.createUserWithEmailAndPassword(newEmail(), "Passw0rd"), c));
        String token = idToken(auth);
        // Keeps the token up to and including its first dot and puts "forged" after it:
        // "aaa.bbb.ccc" becomes "aaa.forged", which no longer carries the server's signature.
        String forged = token.substring(0, token.indexOf('.') + 1) + "forged";
        // Goes past AuthRepository and posts the altered token straight to profileGet, so the
        // token is sent as given.
        assertFailsWith("bad_token", () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, c) -> new AppsScriptClient(3, 0L).postAction("profileGet", forged, Collections.emptyMap(), c)));
    }

    @Test
    public void otpRoundTripSignsInAsOwner() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, c) -> TasksKt.await(auth.createUserWithEmailAndPassword(newEmail(), "Passw0rd"), c));

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.requestOtp(c));
        // The code is taken from the server by the uid in the verified token, since the test has
        // no other way to receive it.
        String code = AppsScriptServer.lastOtp(Tokens.verify(idToken(auth)).getString("uid"));
        assertNotNull(code);
        assertTrue(code.matches("\\d{6}"));

        // The device id is a SHA-256 hex of a fixed text, so every run sends the same value.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, c) -> repo.verifyOtp(code, CryptoUtils.sha256Hex("ralletro-device:test"), c));
        Object role = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.resolveRole(c));
        assertTrue(String.valueOf(role), role instanceof Owner);
        assertTrue(((Owner) role).shopId.length() > 0);
    }

    private static String newEmail() {
        // nanoTime makes each address new, so creating the account never meets one left by an
        // earlier test.
        return "owner" + System.nanoTime() + "@example.com";
    }

    private static String idToken(FirebaseAuth auth) throws InterruptedException {
        // false asks for the current token without forcing a refresh.
        GetTokenResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, c) -> TasksKt.await(auth.getCurrentUser().getIdToken(false), c));
        return result.getToken();
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws AppApiException with this exact message; the AssertionError
     * from fail and any other exception are not caught and fail the test.
     */
    private static void assertFailsWith(String error, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + error);
        } catch (AppApiException e) {
            assertEquals(error, e.message);
        }
    }
}
