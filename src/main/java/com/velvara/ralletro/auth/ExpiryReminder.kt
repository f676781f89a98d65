/*
 * Shows a one-time local notification that the paid period is about to end, from a WorkManager
 * worker nested inside an otherwise empty class. The worker reads the period end from its input
 * data and exits unless that end falls inside the closing window. A SharedPreferences marker makes
 * sure each period end is announced once, and the notification opens the plans screen. The marker
 * is written only after notify succeeds, and every path returns success, so WorkManager never
 * retries this work.
 */
package com.velvara.ralletro.auth

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.PlansActivity

class ExpiryReminder {
    class Worker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

        override suspend fun doWork(): Result {
            // A missing or non-Long paidUntil becomes 0, which is never after now, so the window
            // check below ends the run.
            val paidUntil = inputData.keyValueMap.get("paidUntil") as? Long ?: 0L
            val now = System.currentTimeMillis()

            // Напоминаем только в последние пять суток (плюс минута) оплаченного периода.
            if (paidUntil <= now || paidUntil - now > 432_060_000L) {
                // 432_060_000 ms is 5 × 86_400_000 plus 60_000, so a period that ended already or
                // ends six days out returns here with nothing shown.
                return Result.success()
            }

            val ctx = applicationContext

            // Каждый оплаченный период — одно напоминание, даже если на протяжении периода много запусков.
            val prefs = ctx.getSharedPreferences("expiry_reminder", Context.MODE_PRIVATE)
            // The marker stores the paidUntil last announced, so a renewed period with a different
            // end is announced again.
            if (prefs.getLong("done_for", 0L) == paidUntil) return Result.success()

            // Оставшиеся сутки, округлённые вверх.
            val daysLeft = ((paidUntil - now + 86_399_999L) / 86_400_000L).toInt()

            // Без разрешения на уведомления просто пропускаем, ничего не помечая:
            // попробуем позже, когда оно появится.
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return Result.success()
            }

            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-creating a channel with an existing id is allowed by the platform, so doing it on
            // every run keeps the channel in place before notify.
            manager.createNotificationChannel(
                NotificationChannel(
                    "subscription",
                    ctx.getString(R.string.reminder_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )

            val openPlans = Intent(ctx, PlansActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // FLAG_IMMUTABLE is required on API 31 and newer, and FLAG_UPDATE_CURRENT replaces the
            // intent of an earlier PendingIntent with the same request code.
            val contentIntent = PendingIntent.getActivity(
                ctx, 1, openPlans, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // daysLeft fills the text's format argument: with 4 days and 1 ms left the ceiling
            // division gives 5, and with exactly 86_400_000 ms left it gives 1.
            val notification = NotificationCompat.Builder(ctx, "subscription")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(ctx.getString(R.string.reminder_title))
                .setContentText(ctx.getString(R.string.reminder_text, daysLeft))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build()

            try {
                // A fixed id makes a later reminder replace the earlier one rather than stack.
                manager.notify(7001, notification)
            } catch (_: SecurityException) {
                // Permission can be revoked between the check and notify, so the run ends without
                // the marker and the period stays eligible.
                return Result.success()
            }

            // Помечаем период только после реального показа — иначе пропущенное
            // уведомление заглушило бы его насовсем.
            prefs.edit().putLong("done_for", paidUntil).apply()
            return Result.success()
        }
    }
}
