/*
 * Handles the staff phone's side of payments: the payment feed kept in SecurePrefs as a JSON
 * array, the notification and spoken announcement for each payment, the push token upload, and a
 * location request answered by the owner through Firestore. loadFeed, saveFeed and the id check
 * and player creation in announcePayment all lock on this one object, so feed writes and
 * announcements from different threads do not interleave. announcePayment records a payment's id
 * before it reads any setting, so a payment seen while muted is never announced later.
 * requestLocation and awaitOwnerLocation are separate paths: the first reads this device's own
 * fix, the second waits for a fix sent by the owner.
 */
package app.staff.alerts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.api.AuthRepository
import app.api.Staff
import app.api.StaffActionReporter
import app.ralletro.util.Language
import app.ralletro.util.TtsController
import app.voice.VoicePlayer
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.StaffHomeActivity
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import crypto.secure.CryptoUtils
import crypto.secure.SecurePrefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Staff phone side of payments: the stored feed, the payment notification and
 * voice, the push token upload and the owner location request.
 */
object StaffAlertHelper {
    @Volatile @JvmField var active = false

    /** Whether the owner shares the shop's location with staff (the "on" field it sets). */
    @Volatile @JvmField var locationReady = false

    /** The names the callers use for this one helper. */
    @JvmField val notifyInstance = this
    @JvmField val tokenInstance = this
    @JvmField val saver = this
    @JvmField val announcer = this

    /** Shared voice player, created on the first spoken payment. */
    private var voicePlayer: VoicePlayer? = null

    /** Reports one fix from GPS or the network, or null when neither is enabled or the permission is missing. */
    @JvmStatic
    fun requestLocation(
        context: Context,
        callback: (Location?) -> Unit,
    ) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is preferred; the network provider is used only when GPS is disabled.
        val provider =
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .firstOrNull { manager.isProviderEnabled(it) }
        // With neither provider enabled, the callback runs at once with null and no listener is
        // registered.
        if (provider == null) {
            callback(null)
            return
        }
        val listener = LocationListener { location -> callback(location) }
        try {
            // The fix is delivered on the main looper, so the callback runs on the main thread,
            // and it is not called at all until a fix arrives.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
        } catch (_: SecurityException) {
            // A missing location permission shows up as this exception and is reported as a null
            // fix.
            callback(null)
        }
    }

    /**
     * Takes the same lock as saveFeed, which calls this while already holding it; the lock is
     * reentrant.
     */
    @Synchronized
    fun loadFeed(context: Context): List<FeedItem> {
        // No stored feed gives an empty list.
        val raw = SecurePrefs(context).readString("staff.feed") ?: return emptyList()
        return try {
            // An entry missing id, dir, amountFils or time throws, and the catch then drops the
            // whole feed rather than that one entry; name and iban4 may be absent.
            val entries = JSONArray(raw)
            (0 until entries.length()).map { i ->
                entries.getJSONObject(i).let { entry ->
                    FeedItem(
                        entry.getString("id"),
                        entry.getString("dir"),
                        entry.optString("name"),
                        entry.optString("iban4"),
                        entry.getLong("amountFils"),
                        entry.getLong("time"),
                    )
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Asks for a location through the shop's "locreq" document and polls the "loc"
     * document every two seconds until [timeoutMs] passes. The answer is decrypted
     * with [key]; null when none arrives in time.
     */
    suspend fun awaitOwnerLocation(
        shopId: String,
        staffId: String,
        key: ByteArray,
        timeoutMs: Long,
    ): Place? {
        val loc = FirebaseFirestore.getInstance().collection("shops").document(shopId)
            .collection("loc").document(staffId)
        val req = FirebaseFirestore.getInstance().collection("shops").document(shopId)
            .collection("locreq").document(staffId)
        // Clear a stale answer first.
        try {
            // Deleting first means a reply left from an earlier request cannot be read as the
            // answer to this one; a failed delete is ignored.
            loc.delete().await()
        } catch (_: Exception) {
        }
        // Writing the request document is what asks the owner for a fix; a failure here propagates
        // before any polling starts.
        req.set(mapOf("at" to FieldValue.serverTimestamp())).await()
        StaffActionReporter.reportAction("ownerLocationAsked", null, staffId, null, 10)
        // The delay comes before each read, so a read can land after the deadline: with timeoutMs
        // 5000 the reads happen at about 2, 4 and 6 seconds.
        val deadline = System.currentTimeMillis() + timeoutMs
        var encrypted: String? = null
        try {
            while (System.currentTimeMillis() < deadline) {
                delay(2_000)
                // A missing document or missing "c" field reads as null, and polling continues.
                encrypted = loc.get().await().getString("c")
                if (encrypted != null) break
            }
        } catch (e: Throwable) {
            try {
                req.delete().await()
            } catch (_: Exception) {
            }
            throw e
        }
        val answer = encrypted
        // Timeout path: the request is withdrawn and the caller gets null.
        if (answer == null) {
            try {
                req.delete().await()
            } catch (_: Exception) {
            }
            return null
        }
        val place: Place
        try {
            try {
                // The answer is deleted before it is decoded, so it is consumed even if decoding
                // then fails.
                loc.delete().await()
            } catch (_: Exception) {
            }
            // lat and lng are required; acc defaults to 0 and is cut to a whole number, so 12.7
            // becomes 12.
            val fix = JSONObject(String(CryptoUtils.decrypt(answer, key), Charsets.UTF_8))
            place = Place(fix.getDouble("lat"), fix.getDouble("lng"), fix.optDouble("acc", 0.0).toInt())
        } catch (e: Throwable) {
            try {
                req.delete().await()
            } catch (_: Exception) {
            }
            throw e
        }
        // On success the request is withdrawn too, so every exit leaves the locreq document
        // deleted, apart from failed deletes, which are ignored.
        try {
            req.delete().await()
        } catch (_: Exception) {
        }
        return place
    }

    /**
     * Read, merge and write run under one lock, so two concurrent saves cannot drop each other's
     * items.
     */
    @Synchronized
    fun saveFeed(
        context: Context,
        items: List<FeedItem>,
    ) {
        val byId = LinkedHashMap<String, FeedItem>()
        // Stored items go in first, keyed by id.
        loadFeed(context).forEach { byId[it.id] = it }
        // New items are added after, so an incoming item replaces a stored one with the same id.
        // The horizon below is local midnight: called on 15 March it is 1 February 00:00:00.000.
        items.forEach { byId[it.id] = it }
        // Keep entries from the first day of the previous month on.
        val horizon = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
            set(java.util.Calendar.DAY_OF_MONTH, 1); add(java.util.Calendar.MONTH, -1)
        }.timeInMillis
        // Newest 200 only.
        val kept = byId.values.filter { it.time >= horizon }
            .sortedByDescending { it.time }.take(200)
        // Items are written newest first, under the same keys loadFeed reads.
        val entries = JSONArray()
        kept.forEach { item ->
            entries.put(
                JSONObject()
                    .put("id", item.id).put("dir", item.direction).put("name", item.name)
                    .put("iban4", item.iban4).put("amountFils", item.amountFils).put("time", item.time),
            )
        }
        // The whole stored feed is replaced by the trimmed list.
        SecurePrefs(context).writeString("staff.feed", entries.toString())
    }

    /** Registers the push token (the given one, or the current FCM token) for a staff account. */
    suspend fun uploadToken(
        context: Context,
        token: String?,
    ) {
        try {
            val repo = AuthRepository(SecurePrefs(context))
            // Only a staff account uploads; any other role, or none, returns without registering.
            val role = repo.resolveRole() as? Staff ?: return
            // A null token means the current FCM token is fetched instead.
            val pushToken = token ?: FirebaseMessaging.getInstance().token.await()
            repo.registerPushToken(pushToken, role.shopId, role.staffId)
        } catch (_: Exception) {
            // Failures are ignored.
        }
    }

    /**
     * Handles a payment once: a received payment is shown as a notification, and the
     * payment is spoken unless muted by the settings.
     */
    fun announcePayment(
        context: Context,
        item: FeedItem,
    ) {
        // Remember the last 100 handled ids so a payment is announced only once.
        synchronized(this) {
            // The list of handled ids sits in the "staff_voice" preferences under "spoken", as a
            // JSON array.
            val voicePrefs = context.applicationContext.getSharedPreferences("staff_voice", Context.MODE_PRIVATE)
            val spoken = ArrayList<String>()
            val saved = JSONArray(voicePrefs.getString("spoken", "[]"))
            for (i in 0 until saved.length()) {
                spoken.add(saved.getString(i))
            }
            // A repeated id returns here, so it gets neither a notification nor speech.
            if (spoken.contains(item.id)) return
            spoken.add(item.id)
            // Only the newest 100 ids are kept: with 100 stored, adding one drops the oldest, and
            // a payment that old could be announced again.
            voicePrefs.edit().putString("spoken", JSONArray(spoken.takeLast(100)).toString()).apply()
        }
        val settings = context.applicationContext.getSharedPreferences("pay_settings", Context.MODE_PRIVATE)
        // "R" selects the voiceR setting; any other direction uses voiceS; both default to on.
        val speak =
            if (item.direction == "R") {
                settings.getBoolean("voiceR", true)
            } else {
                settings.getBoolean("voiceS", true)
            }
        // "silent" stops both the notification and the voice, but the id was already recorded
        // above.
        if (settings.getBoolean("silent", false)) return
        // Received payments get a notification when it may be posted.
        if (item.direction == "R" &&
            (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") ==
                    PackageManager.PERMISSION_GRANTED
            )
        ) {
            val app = context.applicationContext
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every received payment; creating a channel that already exists does not
            // change its importance.
            manager.createNotificationChannel(
                NotificationChannel("payments", app.getString(R.string.payments_channel), NotificationManager.IMPORTANCE_HIGH),
            )
            // Request code 0 with FLAG_UPDATE_CURRENT makes every payment notification share one
            // PendingIntent to StaffHomeActivity.
            val open =
                PendingIntent.getActivity(
                    app,
                    0,
                    Intent(app, StaffHomeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            // Shown on the lock screen instead of the amount and name.
            val publicVersion =
                NotificationCompat.Builder(app, "payments")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(app.getString(R.string.payment_received_public))
                    .build()
            // The amount is in fils, 1000 to the dinar: 12345 is shown as 12.345 BD.
            val notification =
                NotificationCompat.Builder(app, "payments")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(0xFF0B3D91.toInt())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(
                        app.getString(
                            R.string.payment_received_amount,
                            String.format(Locale.ENGLISH, "%d.%03d BD", item.amountFils / 1000, item.amountFils % 1000),
                        ),
                    )
                    .setContentText(item.name)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setPublicVersion(publicVersion)
                    .setAutoCancel(true)
                    .setContentIntent(open)
                    .build()
            try {
                // The id's hash is the notification id, so two payments whose ids hash alike
                // replace each other; a refused post is ignored.
                manager.notify(item.id.hashCode(), notification)
            } catch (_: SecurityException) {
            }
        }

        // Speech is decided separately from the notification, so a sent payment can be spoken
        // without being shown.
        if (!speak) return
        val code = context.applicationContext.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("lang", null)
        // A missing or unknown language code falls back to Malayalam.
        val lang = Language.entries.firstOrNull { it.code == code } ?: Language.MALAYALAM
        TtsController.acquireWakeLock(context)
        val player =
            synchronized(this) {
                // Built once from the application context and reused by every later announcement.
                voicePlayer ?: VoicePlayer(context.applicationContext, 1).also { voicePlayer = it }
            }
        // The spoken text is built from the direction, the name and the amount in fils.
        val speech = lang.buildSpeech(item.direction, item.name, item.amountFils)
        player.play(speech, lang)
    }
}
