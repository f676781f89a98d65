/*
 * Writes a server-timestamped presence mark for the signed-in shop owner from a WorkManager
 * worker. The role is resolved from SecurePrefs through AuthRepository, and any role other than
 * Owner ends the run as a success.
 */
package com.velvara.ralletro.staff

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.api.AuthRepository
import app.api.Owner
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import crypto.secure.SecurePrefs
import kotlinx.coroutines.tasks.await

/**
 * Updates the owner's presence mark: shops/<id>/presence/owner with the server time.
 */
class PresenceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val prefs = SecurePrefs(ctx)
        val role = AuthRepository(prefs).resolveRole()
        if (role !is Owner) return Result.success()

        return try {
            // set replaces the whole document, so it holds only the at field, and its value comes
            // from the server clock, not the device.
            FirebaseFirestore.getInstance()
                .collection("shops").document(role.shopId)
                .collection("presence").document("owner")
                .set(mapOf("at" to FieldValue.serverTimestamp()))
                .await()

            Result.success()
        } catch (e: Exception) {
            // Any failure, such as having no network, asks WorkManager to retry with its backoff.
            Result.retry()
        }
    }

}
