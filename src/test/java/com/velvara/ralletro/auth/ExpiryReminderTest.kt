/*
 * Drives ExpiryReminder.Worker directly, with no WorkManager instance: it builds WorkerParameters
 * by hand and calls the suspending doWork inside runBlocking. Notifications are read back through
 * Robolectric's shadow NotificationManager. setUp grants POST_NOTIFICATIONS so that posting is
 * allowed on SDK levels that require it. In the first test cancelAll empties the list before the
 * rerun, so a count of 0 cannot come from the first notification still being listed.
 */
package com.velvara.ralletro.auth

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The expiry reminder: one notification in the last five days of a paid period, none before. */
@RunWith(RobolectricTestRunner::class)
class ExpiryReminderTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Runs the worker with the input LeaseManager.refreshLease gives it. */
    private fun runReminder(paidUntil: Long) {
        // One single-thread executor backs both the background executor and the task executor in
        // the parameters.
        val executor = Executors.newSingleThreadExecutor()
        // paidUntil goes in as input data under the key the worker reads. The two trailing lambdas
        // only create fresh futures, which nothing ever completes.
        val params = WorkerParameters(
            UUID.randomUUID(), workDataOf("paidUntil" to paidUntil), emptyList(), WorkerParameters.RuntimeExtras(),
            0, 0, executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() },
        )
        runBlocking { ExpiryReminder.Worker(app, params).doWork() }
    }

    private fun manager() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * allNotifications lists the notifications that are posted and not yet cancelled, which is why
     * cancelAll brings this count back to 0.
     */
    private fun notificationCount(): Int = shadowOf(manager()).allNotifications.size

    @Test
    fun firesOnceInsideTheLastFiveDays() {
        // 3 * 24 * 60 * 60 * 1000L is 259,200,000 ms, three days ahead and inside the five-day
        // window. The L on the last factor makes the product a Long.
        val paidUntil = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L
        runReminder(paidUntil)
        assertEquals(1, notificationCount())
        val shown = shadowOf(manager()).allNotifications[0]
        // The reminder text takes the number of days left as its argument, and 3 matches the three
        // days added to paidUntil.
        assertEquals(app.getString(com.velvara.ralletro.R.string.reminder_text, 3), shadowOf(shown).contentText.toString())
        // A second run for the same paid period shows nothing new.
        manager().cancelAll()
        runReminder(paidUntil)
        assertEquals(0, notificationCount())
    }

    @Test
    fun staysQuietBeforeTheLastFiveDays() {
        // Six days ahead, 518,400,000 ms, is outside the last five days.
        runReminder(System.currentTimeMillis() + 6 * 24 * 60 * 60 * 1000L)
        assertEquals(0, notificationCount())
    }
}
