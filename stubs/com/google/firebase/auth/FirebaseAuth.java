/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication): a plain sign-in
 * service inside the process. The accounts (uid, e-mail, password) and the signed-in user are
 * static, shared by every caller in the process, and gone when it ends.
 * - createUserWithEmailAndPassword makes an account and signs it in; a taken or malformed e-mail or
 *   a password under 6 characters fails with FirebaseAuthException, as Firebase refuses them.
 * - signInWithEmailAndPassword fails with FirebaseAuthException ERROR_INVALID_CREDENTIAL for an
 *   unknown e-mail or a wrong password.
 * - signInWithCustomToken takes a token that the backend stand-in made with backend.Tokens.sign of
 *   {"uid", claims...}: it signs in that uid (keeping the e-mail of an existing account with that
 *   uid, or making an account without e-mail), and the user's ID tokens then carry those claims.
 *   Claims belong to that sign-in, as the claims of a Firebase custom token do: a later e-mail
 *   sign-in has none.
 * - sendPasswordResetEmail sends nothing (no mail can be sent here); it logs the request.
 */
package com.google.firebase.auth;

import android.util.Log;
import backend.Tokens;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static final List<Account> ACCOUNTS = new ArrayList<>();

    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            String address = address(email);
            if (address == null) {
                return refused("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
            }
            if (password.length() < 6) {
                return refused("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
            }
            for (Account account : ACCOUNTS) {
                if (address.equals(account.email)) {
                    return refused("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
                }
            }
            Account account = new Account(UUID.randomUUID().toString().replace("-", ""), address, password);
            ACCOUNTS.add(account);
            return signIn(new FirebaseUser(account.uid, account.email, new HashMap<>()));
        }
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            String address = address(email);
            for (Account account : ACCOUNTS) {
                if (account.email != null && account.email.equals(address) && account.password.equals(password)) {
                    return signIn(new FirebaseUser(account.uid, account.email, new HashMap<>()));
                }
            }
            return refused("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is incorrect, malformed or has expired.");
        }
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        JSONObject payload = Tokens.verify(token);
        if (payload == null || payload.optString("uid").isEmpty()) {
            return refused("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect. Please check the documentation.");
        }
        String uid = payload.optString("uid");
        Map<String, Object> claims = new HashMap<>();
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("uid")) {
                claims.put(key, payload.opt(key));
            }
        }
        synchronized (FirebaseAuth.class) {
            Account found = null;
            for (Account account : ACCOUNTS) {
                if (account.uid.equals(uid)) {
                    found = account;
                }
            }
            if (found == null) {
                found = new Account(uid, null, null);
                ACCOUNTS.add(found);
            }
            return signIn(new FirebaseUser(uid, found.email, claims));
        }
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        String address = address(email);
        if (address == null) {
            return refused("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        Log.i("FirebaseAuth", "password reset requested for " + address + " (stand-in: no mail is sent)");
        return Tasks.forResult(null);
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }

    private static Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    private static <T> Task<T> refused(String errorCode, String message) {
        return Tasks.forException(new FirebaseAuthException(errorCode, message));
    }

    /** The e-mail address in the form accounts keep (trimmed, lower case), or null when malformed. */
    private static String address(String email) {
        String address = email.trim().toLowerCase(Locale.ROOT);
        int at = address.indexOf('@');
        return at > 0 && at == address.lastIndexOf('@') && at < address.length() - 1 ? address : null;
    }

    private static final class Account {
        final String uid;
        final String email;
        final String password;

        Account(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }
    }
}
