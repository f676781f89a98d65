/*
 * Stand-in: the token format that the sign-in stand-in (com.google.firebase.auth.FirebaseAuth in
 * stubs/) and the backend stand-in (backend.AppsScriptServer) share, for ID tokens and custom tokens.
 * A token is base64url(JSON claims) + "." + base64url(HMAC-SHA256 of that part), signed with a key
 * made once per process, so only tokens that this process issued are accepted.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tokens {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private Tokens() {
    }

    /** A signed token carrying these claims. */
    public static String sign(JSONObject claims) {
        String body = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + mac(body);
    }

    /** The claims of a token this process signed, or null for a missing, altered or foreign one. */
    public static JSONObject verify(String token) {
        if (token == null) return null;
        int dot = token.indexOf('.');
        if (dot <= 0 || !mac(token.substring(0, dot)).equals(token.substring(dot + 1))) return null;
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(token.substring(0, dot)), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String mac(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
