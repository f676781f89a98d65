/*
 * Checks AuthRepository.resolveRole against chosen claim sets. roleFor adds a fresh uid, signs the
 * claims with Tokens.sign and signs in with that custom token, then resolve runs the suspend call
 * through runBlocking. An Owner needs role admin, mfa as boolean true and a shop. Staff needs both
 * shop and staffId. A claimless e-mail account is GUEST, and a claimless custom-token user or no
 * user at all is NONE.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import backend.Tokens;
import com.google.firebase.auth.FirebaseAuth;
import crypto.secure.SecurePrefs;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The role rules of AuthRepository.resolveRole, from the claims of the signed-in user's ID token. */
@RunWith(RobolectricTestRunner.class)
public class ResolveRoleTest {
    private AuthRepository repo;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        repo = new AuthRepository(new SecurePrefs(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anOwnerNeedsAdminMfaTrueAndAShop() throws Exception {
        assertEquals(new Owner("shop1"), roleFor("{role:'admin', mfa:true, shop:'shop1'}"));
        // The text 'true' is not the boolean true, so this admin gets no role.
        assertSame(NoRole.NONE, roleFor("{role:'admin', mfa:'true', shop:'shop1'}"));
        assertSame(NoRole.NONE, roleFor("{role:'admin', shop:'shop1'}"));
        assertSame(NoRole.NONE, roleFor("{role:'admin', mfa:true}"));
    }

    @Test
    public void staffWithoutAStaffIdIsNone() throws Exception {
        assertEquals(new Staff("shop1", "st1"), roleFor("{role:'staff', shop:'shop1', staffId:'st1'}"));
        assertSame(NoRole.NONE, roleFor("{role:'staff', shop:'shop1'}"));
        assertSame(NoRole.NONE, roleFor("{role:'staff', staffId:'st1'}"));
    }

    @Test
    public void anEmailAccountWithoutClaimsIsAGuestAndNobodyIsNone() throws Exception {
        // setUp signed everyone out, so there is no user here.
        assertSame(NoRole.NONE, resolve());
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("guest" + System.nanoTime() + "@example.com", "Passw0rd");
        assertSame(NoRole.GUEST, resolve());
        // A custom-token user without e-mail and without a role is nobody.
        assertSame(NoRole.NONE, roleFor("{}"));
    }

    private Object roleFor(String claims) throws Exception {
        // A new uid each call makes every sign-in a different user, so no earlier claims can carry
        // over.
        JSONObject token = new JSONObject(claims).put("uid", "u" + System.nanoTime());
        FirebaseAuth.getInstance().signInWithCustomToken(Tokens.sign(token));
        return resolve();
    }

    private Object resolve() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.resolveRole(c));
    }
}
