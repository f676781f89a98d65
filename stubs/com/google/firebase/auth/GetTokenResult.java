/*
 * Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication): an ID token of the
 * FirebaseAuth stand-in (backend.Tokens format) and the claims it carries: uid, email when the
 * user has one, auth_time, and the custom claims of the sign-in (role, shop, staffId, mfa ...)
 * with their JSON types (String, Boolean, Integer ...).
 */
package com.google.firebase.auth;

import java.util.Map;

public class GetTokenResult {
    private final String token;
    private final Map<String, Object> claims;

    GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
