/*
 * Keeps a locally stored subscription lease and turns it into a feature gate. The lease holds
 * paidUntil, blocked, checkedAt and seenAt, stored in SecurePrefs as one pipe-separated string and
 * mirrored in cachedLease and lastLease, so later reads skip storage. refreshLease fetches payment
 * data from the server, saves a fresh lease and plan name, and schedules the expiry reminder.
 * getFeatureGate compares the lease with the clock and moves seenAt forward as time passes. Every
 * step is skipped while the pay_settings flag staffPhone is true.
 */
package app.api

import android.content.Context
import app.api.Expired.INSTANCE as Expired
import app.api.Inactive.INSTANCE as Inactive
import app.common.LeaseState
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.velvara.ralletro.auth.ExpiryReminder.Worker
import com.google.firebase.auth.FirebaseAuth
import crypto.secure.SecurePrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object LeaseManager {

    /**
     * Runs the background lease saves started by updateLease. SupervisorJob keeps one failed save
     * from cancelling later ones.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() +
            Dispatchers.IO,
    )

    /**
     * Returns cachedLease when it is set; otherwise parses the stored string. A missing value, a
     * field count other than four, or a number that fails to parse gives null. Because cachedLease
     * then stays null, the next call reads storage again.
     */
    private fun readLease(context: Context): Lease? {
        cachedLease?.let { return it }
        val lease =
            try {
                val raw = SecurePrefs(context).readString("lease")
                val parts = raw?.split('|')
                parts?.takeIf { it.size == 4 }
                    ?.let { Lease(it[0].toLong(), it[1] == "1", it[2].toLong(), it[3].toLong()) }
            } catch (e: Exception) {
                null
            }
        cachedLease = lease
        // lastLease is the baseline updateLease compares against when it decides whether to
        // persist.
        lastLease = lease
        return lease
    }

    /**
     * True unless staffPhone is set. Every other lease path returns early when this is false.
     */
    fun needsPayment(context: Context): Boolean {
        val prefs = context.applicationContext.getSharedPreferences("pay_settings", Context.MODE_PRIVATE)
        return !prefs.getBoolean("staffPhone", false)
    }

    fun getDaysLeft(context: Context): Int? {
        val lease = readLease(context) ?: return null
        // Counts from the last server check, not from paidUntil. Seven days after checkedAt the
        // result is 0.
        val remaining = lease.checkedAt + 7 * 24 * 60 * 60 * 1000L - System.currentTimeMillis()
        if (remaining <= 0) return 0

        // Rounds up to whole days. For example, 1.5 days remaining gives 2, and one millisecond
        // remaining gives 1.
        return ((remaining + DAY_MS - 1) / DAY_MS).toInt()
    }

    fun shouldRefresh(context: Context): Boolean {
        val lease = readLease(context) ?: return true
        val now = System.currentTimeMillis()
        val needsPayment = needsPayment(context)
        val checkedAt = lease.checkedAt

        if (needsPayment) {
            val plan = getPlanName(context)
            // With no stored plan name, a refresh is requested once more than a minute has passed
            // since the last check. This repeats a refresh that saved no tierName.
            if (plan.isNullOrBlank() && now - checkedAt > 60_000L) {
                return true
            }
        }

        // A lease checked more than three days ago is refreshed whatever its payment state.
        if (now - checkedAt > THREE_DAYS_MS) return true

        // Past paidUntil, a refresh is requested at most every ten minutes after checkedAt.
        return now >= lease.paidUntil && now - checkedAt > REFRESH_INTERVAL_MS
    }

    private const val REFRESH_INTERVAL_MS = 10 * 60 * 1000L
    private const val THREE_DAYS_MS = 3 * 24 * 60 * 60 * 1000L
    private const val REMINDER_BEFORE_MS = 5 * 24 * 60 * 60 * 1000L
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    /**
     * Clock drift allowed before getFeatureGate treats a jump in time as Expired.
     */
    private const val CLOCK_TOLERANCE_MS = 6 * 60 * 60 * 1000L
    /**
     * Cleared in LeaseCheckRunner's finally block when a lease check ends.
     */
    val checkInProgress = AtomicBoolean(false)

    /**
     * Holds the lease in memory. saveLease and updateLease set it before writing storage, so
     * readers see the new value at once.
     */
    @Volatile
    @JvmField var cachedLease: Lease? = null

    @Volatile
    private var lastLease: Lease? = null

    /**
     * An empty string is cached as well. A blank stored plan therefore reads as null without
     * another storage read until refreshLease sets a new value.
     */
    @Volatile
    private var cachedPlan: String? = null

    /** The owner and ID token last seen signed in; deleting the account clears them with the lease. */
    @Volatile
    var cachedOwner: Owner? = null

    @Volatile
    var cachedToken: String? = null

    fun getPlanName(context: Context): String? {
        cachedPlan?.let { return it.takeIf { s -> !s.isNullOrBlank() } }
        val secure =
            try {
                SecurePrefs(context).readString("lease_plan")
            } catch (e: Exception) {
                null
            }.orEmpty()
        cachedPlan = secure
        return secure.takeIf { it.isNotBlank() }
    }

    /**
     * Always replaces the in-memory lease. Storage is written only when paidUntil, blocked or
     * checkedAt changed, or when seenAt moved more than ten minutes past the last saved value.
     * This keeps the frequent getFeatureGate updates from writing on every call.
     */
    private fun updateLease(
        context: Context,
        lease: Lease,
    ) {
        cachedLease = lease
        val previous = lastLease
        val shouldPersist =
            previous == null ||
                previous.paidUntil != lease.paidUntil ||
                previous.blocked != lease.blocked ||
                previous.checkedAt != lease.checkedAt ||
                lease.seenAt - previous.seenAt > 10 * 60 * 1000L

        if (shouldPersist) {
            lastLease = lease
            val appContext = context.applicationContext
            // Uses the application context on the IO scope, so the caller does not wait for
            // storage.
            scope.launch {
                saveLease(appContext, lease)
            }
        }
    }

    /**
     * Writes synchronously in the format readLease parses. The field order must stay paidUntil,
     * blocked, checkedAt, seenAt.
     */
    @JvmStatic fun saveLease(
        context: Context,
        lease: Lease,
    ) {
        cachedLease = lease
        lastLease = lease
        SecurePrefs(context).writeString(
            "lease",
            "${lease.paidUntil}|${if (lease.blocked) 1 else 0}|${lease.checkedAt}|${lease.seenAt}",
        )
    }

    /**
     * Returns without change when payment is not needed, nobody is signed in, the token is null,
     * the request throws, or paidUntil is missing or not positive. In those cases the stored lease
     * stays as it was.
     */
    suspend fun refreshLease(context: Context) {
        if (!needsPayment(context)) return
        val appContext = context.applicationContext
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val info =
            try {
                val token = user.getIdToken(false).await().token ?: return
                AppsScriptClient(attempts = 3, timeoutSec = 0L).postAction(
                    action = "subscription",
                    idToken = token,
                    params = mapOf("app" to "1.8.2"),
                )
            } catch (e: Exception) {
                return
            }

        val paidUntil = info.optLong("paidUntil")
        if (paidUntil <= 0L) return

        val now = System.currentTimeMillis()

        val existing = readLease(appContext)
        // seenAt never moves backwards. A clock set back before this refresh still trips the check
        // in getFeatureGate.
        val seenAt = maxOf(now, existing?.seenAt ?: 0L)

        // checkedAt becomes now, which restarts the seven-day window and the refresh timers.
        saveLease(
            appContext,
            Lease(
                paidUntil,
                info.optString("status") == "blocked",
                now,
                seenAt,
            ),
        )
        try {
            // A missing tierName is stored as an empty string, which getPlanName reports as null.
            SecurePrefs(appContext).writeString("lease_plan", info.optString("tierName"))
            cachedPlan = info.optString("tierName")
        } catch (e: Exception) {
            // the plan name is optional
        }
        val payPrefs = appContext.applicationContext.getSharedPreferences("pay_settings", Context.MODE_PRIVATE)
        if (!payPrefs.getBoolean("staffPhone", false) && paidUntil > 0L) {
            // The reminder fires five days before paidUntil, but no sooner than one minute from
            // now. For example, paidUntil eight days away gives a three-day delay, and four days
            // away gives one minute.
            val delay = maxOf(60_000L, paidUntil - REMINDER_BEFORE_MS - System.currentTimeMillis())
            val request =
                OneTimeWorkRequest.Builder(Worker::class.java)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(
                        workDataOf("paidUntil" to paidUntil),
                    ).build()
            // REPLACE keeps a single pending reminder, tied to the latest paidUntil.
            WorkManager
                .getInstance(
                    appContext,
                ).enqueueUniqueWork(
                    "expiry_reminder",
                    ExistingWorkPolicy.REPLACE,
                    request,
                )
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both create a default lease or interleave
     * seenAt updates.
     */
    @Synchronized
    fun getFeatureGate(context: Context): LeaseState {
        if (!needsPayment(context)) {
            // When no payment is needed, Ok is built with Int.MAX_VALUE and no lease is read.
            return Ok(Int.MAX_VALUE)
        }

        val now = System.currentTimeMillis()

        var lease = readLease(context)
        if (lease == null) {
            // A first run with no stored lease gets seven days from now, counted as checked and
            // seen now.
            lease = Lease(now + 7 * 24 * 60 * 60 * 1000L, false, now, now)
            saveLease(context, lease)
        }

        // Order matters: the blocked flag and the clock checks take priority over any paidUntil
        // result. The last branch rounds days up, so 36 hours left gives 2.
        val gate =
            when {
                lease.blocked -> Inactive
                // The clock has moved back more than six hours behind the latest seen time.
                now < lease.seenAt - CLOCK_TOLERANCE_MS -> Expired
                // checkedAt lies more than six hours in the future.
                now - lease.checkedAt < -CLOCK_TOLERANCE_MS -> Expired
                // No successful refresh has happened in seven days.
                now - lease.checkedAt > 7 * 24 * 60 * 60 * 1000L -> Expired

                // paidUntil has passed by a full day or more.
                now >= lease.paidUntil + 24 * 60 * 60 * 1000L -> Inactive
                // Within the day after paidUntil, the rounded-up rest of that day is 1 throughout.
                now >= lease.paidUntil ->
                    Grace(
                        (((lease.paidUntil + 24 * 60 * 60 * 1000L) - now + DAY_MS - 1) / DAY_MS).toInt(),
                    )

                else ->
                    Ok(
                        ((lease.paidUntil - now + DAY_MS - 1) / DAY_MS).toInt(),
                    )
            }

        // seenAt advances only after the gate is chosen, so this call's result used the earlier
        // value.
        if (now > lease.seenAt) {
            updateLease(context, Lease(lease.paidUntil, lease.blocked, lease.checkedAt, now))
        }

        return gate
    }
}
