/*
 * Sends questions to the backend's assistant action and sets up App Check. askAssistant needs a
 * signed-in Firebase user. It packs the question, a trimmed chat history, a device report and an
 * optional image into one form, posts it, and returns the reply with the left count. init installs
 * the Play Integrity provider once. getAppCheckToken and hasAppCheckToken report nothing until
 * init has succeeded.
 */
package app.api

import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import util.DeviceUtils
import java.util.Locale

object AssistantClient {

    suspend fun askAssistant(
        context: Context,
        text: String,
        image: String?,
        history: List<Pair<Boolean, String>>,
    ): KeyCount {

        // A missing user and a null ID token both fail with AppApiException("bad_token") before
        // any request is made.
        val user = FirebaseAuth.getInstance().currentUser ?: throw AppApiException("bad_token")
        val token = user.getIdToken(false).await().token ?: throw AppApiException("bad_token")

        val historyJson =
            JSONArray().apply {
                // Only the last ten entries are sent, and each text is cut to 1500 characters, so
                // a long chat keeps the form bounded. A true flag is sent as r = "u" and a false
                // one as "a".
                for ((role, value) in history.takeLast(10)) {
                    put(
                        JSONObject()
                            .put("r", if (role) "u" else "a")
                            .put("t", value.take(1500)),
                    )
                }
            }.toString()
        val power =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // leaseState is the simple class name of the current gate. Getting it through
        // getFeatureGate can also advance and save the lease's seenAt, so each question may touch
        // the lease.
        val deviceInfo = JSONObject()
            .put("brand", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("android", Build.VERSION.RELEASE)
            .put("appVersion", "1.8.2")
            .put("notificationAccess", if (DeviceUtils.hasNotificationAccess(context)) "on" else "off")
            .put(
                "batteryUnrestricted",
                if (power.isIgnoringBatteryOptimizations(context.packageName)) "yes" else "no",
            )
            .put(
                "leaseState",
                LeaseManager.getFeatureGate(
                    context,
                )::class.java
                    .simpleName,
            ).toString()
        val form = buildMap {
            put("text", text)
            put("history", historyJson)
            put("device", deviceInfo)
            put("lang", Locale.getDefault().language)
            // A null or empty image adds no image field.
            if (!image.isNullOrEmpty()) put("image", image)
        }
        val result = AppsScriptClient(1, 70L).postAction(
            "assistant",
            token,
            form,
        )
        // When the response lacks these fields, reply becomes an empty string and left becomes -1.
        return KeyCount(result.optString("reply"), result.optInt("left", -1))
    }

    /**
     * Written only inside the synchronized block. It is volatile so the unlocked checks in init
     * and getAppCheckToken see the latest value.
     */
    @Volatile
    private var initialized = false

    fun init(context: Context) {
        // The first test skips the lock once setup is done. The second stops two threads that both
        // passed the first test from installing the provider twice.
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            try {
                FirebaseApp.initializeApp(context.applicationContext)
                val checker = FirebaseApp.getInstance().get(FirebaseAppCheck::class.java)
                checker.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
                checker.setTokenAutoRefreshEnabled(true)
                // Set only after every setup step has succeeded. A failed attempt leaves it false,
                // so a later init call tries again.
                initialized = true
            } catch (e: Exception) {
                // App Check stays off; getAppCheckToken then returns null
            }
        }
    }

    suspend fun getAppCheckToken(): String? {
        if (!initialized) return null
        return try {
            // Capped at four seconds. A timeout or any other exception turns into null instead of
            // reaching the caller.
            withTimeout(4_000L) {
                AppCheckTokenTask().run()
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun hasAppCheckToken(): Boolean {
        // A null token and an empty token both count as absent.
        val token = getAppCheckToken() ?: return false
        return token.isNotEmpty()
    }
}
