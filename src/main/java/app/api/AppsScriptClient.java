package app.api;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class AppsScriptClient {
    public final OkHttpClient client;
    public final String scriptUrl;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.Companion.get("application/json; charset=utf-8");

    /**
     * A negative timeout throws IllegalStateException. A value over Integer.MAX_VALUE milliseconds
     * throws IllegalArgumentException.
     */
    public AppsScriptClient(int defaultsMask, long timeoutSeconds) {
        // Bit 2 of defaultsMask selects the default 30-second timeout.
        if ((defaultsMask & 2) != 0) {
            timeoutSeconds = 30;
        }
        this.scriptUrl = System.getProperty("ralletro.backend.url", "https://script.google.com/macros/s/SCRIPT_DEPLOYMENT_ID/exec");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (timeoutSeconds >= 0) {
            long millis = TimeUnit.SECONDS.toMillis(timeoutSeconds);
            int timeoutMillis = (int) millis;
            // Example: 2,147,484 seconds is 2,147,484,000 ms, which is above 2,147,483,647 and is
            // rejected.
            if (millis > ((long) Integer.MAX_VALUE)) {
                throw new IllegalArgumentException("timeout too large.".toString());
            }
            // A positive timeout must not come out as zero milliseconds.
            if (timeoutMillis == 0 && timeoutSeconds > 0) {
                throw new IllegalArgumentException("timeout too small.".toString());
            }
            builder.setReadTimeout$okhttp(timeoutMillis);
            this.client = new OkHttpClient(builder);
            return;
        }
        throw new IllegalStateException("timeout < 0".toString());
    }

    /**
     * Sends action and idToken as a JSON body, together with params, through PostActionTask. Any
     * failure while building the body is rethrown unchecked.
     */
    public final Object postAction(String action, String idToken, Map<String, String> params, Continuation<? super JSONObject> continuation) {
        try {
            JSONObject body = new JSONObject().put("action", action).put("idToken", idToken);
            return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> new JsonPostCall(params, this, body).invoke(c), continuation);
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Sends body, which carries no ID token, together with fields, and waits for the answer; callers
     * run it off the main thread.
     */
    public final JSONObject postUnauthenticated(JSONObject body, Map fields) {
        try {
            return (JSONObject) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new JsonPostCall(fields, this, body).invoke(c));
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
