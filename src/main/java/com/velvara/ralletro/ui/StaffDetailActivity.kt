/*
 * Shows one staff member to the owner, read from the shop's staff collection. Without both the
 * "shop" and "staff" extras the screen finishes at once. All async work goes through launchSafely,
 * which runs on the lifecycle scope wrapped by toastOnError. loadStaffData sets the paused flag,
 * and the pause button reads it when tapped to choose between pausing and resuming.
 */
package com.velvara.ralletro.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.api.StaffRepository
import app.lockscreen.LockActivity
import app.staff.alerts.StaffAlertHelper
import app.ui.handlers.staffStatus
import app.ui.handlers.toastOnError
import com.velvara.ralletro.R
import crypto.secure.SecurePrefs
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The owner's view of one staff member (extras "shop", "staff", "name"): the status, a button
 * that pauses an active member or resumes a paused one, and one that locates the member's phone.
 */
class StaffDetailActivity : LockActivity() {
    lateinit var repo: StaffRepository
    lateinit var staffId: String
    private lateinit var nameText: TextView
    private lateinit var statusText: TextView
    private lateinit var pauseButton: Button
    private var paused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_detail)
        val shopId = intent.getStringExtra("shop")
        val id = intent.getStringExtra("staff")
        // Returning here leaves repo and staffId uninitialised, and no listener or load has been
        // set up yet to read them.
        if (shopId == null || id == null) {
            finish()
            return
        }
        repo = StaffRepository(shopId, SecurePrefs(this))
        staffId = id
        nameText = requireViewById<TextView>(R.id.staff_detail_name)
        // The name from the extras shows until loadStaffData replaces it with the stored one.
        nameText.text = intent.getStringExtra("name") ?: ""
        statusText = requireViewById<TextView>(R.id.staff_detail_status)
        pauseButton = requireViewById<Button>(R.id.staff_detail_pause_button)
        // paused is read at tap time. Before loading finishes it is false, so a tap pauses; after
        // a "paused" status loads, a tap passes resume = true.
        pauseButton.setOnClickListener { launchSafely { staffStatus(resume = paused) } }
        requireViewById<Button>(R.id.staff_detail_locate_button).setOnClickListener { launchSafely { locate() } }
        launchSafely { loadStaffData() }
    }

    /**
     * The coroutine belongs to lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    fun launchSafely(block: suspend () -> Unit) {
        lifecycleScope.launch { toastOnError(block) }
    }

    suspend fun loadStaffData() {
        val staff = repo.decode(repo.staffCollection().document(staffId).get().await())
        nameText.text = staff.name
        // Only the exact status "paused" counts as paused; any other value shows as active.
        paused = staff.status == "paused"
        statusText.setText(if (paused) R.string.staff_status_paused else R.string.staff_status_active)
        pauseButton.setText(if (paused) R.string.staff_resume_button else R.string.staff_pause_button)
    }

    /** Asks the staff phone for its location with the member's key; opens the map there, or says no answer came. */
    suspend fun locate() {
        // Without a stored key for this member, the method returns without any message.
        val key = repo.prefs.readBytes("staffKey:$staffId") ?: return
        val place = StaffAlertHelper.awaitOwnerLocation(repo.shopId, staffId, key, 30_000L)
        if (place == null) {
            Toast.makeText(this, R.string.staff_locate_no_answer, Toast.LENGTH_LONG).show()
            return
        }
        // The geo URI uses the fix both as the map centre and as the query, for example
        // "geo:12.5,76.1?q=12.5,76.1".
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${place.lat},${place.lng}?q=${place.lat},${place.lng}")))
    }
}
