/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): a user signed in
 * through the FirebaseAuth stand-in. Its ID token is backend.Tokens.sign of {"uid", "email" (when
 * the account has one), "auth_time" (when this sign-in happened, in ms), plus the custom claims that
 * came with the sign-in}; the backend stand-in reads it with backend.Tokens.verify. A token is made
 * fresh on every call, so forceRefresh changes nothing.
 */
package com.google.firebase.auth;

import backend.Tokens;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final Map<String, Object> customClaims;
    private final long authTime = System.currentTimeMillis();

    FirebaseUser(String uid, String email, Map<String, Object> customClaims) {
        this.uid = uid;
        this.email = email;
        this.customClaims = customClaims;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JSONObject payload = new JSONObject();
        try {
            for (Map.Entry<String, Object> claim : customClaims.entrySet()) {
                payload.put(claim.getKey(), claim.getValue());
            }
            payload.put("uid", uid);
            payload.put("auth_time", authTime);
            if (email != null) {
                payload.put("email", email);
            }
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        Map<String, Object> claims = new HashMap<>();
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            claims.put(key, payload.opt(key));
        }
        return Tasks.forResult(new GetTokenResult(Tokens.sign(payload), Collections.unmodifiableMap(claims)));
    }
}
