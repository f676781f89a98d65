package com.velvara.ralletro.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AuthRepository
import app.api.Staff
import app.lockscreen.LockActivity
import app.ralletro.util.LocalTxn
import app.ralletro.util.ResultCallbackHandler
import app.shop.ShopRepository
import app.staff.alerts.StaffAlertHelper
import app.ui.handlers.ClickDispatcher
import app.ui.handlers.StaffHomeAction
import app.ui.handlers.StaffHomeFunction
import app.ui.handlers.StaffHomeRunnable
import app.ui.handlers.SwitchCheckListener
import app.ui.handlers.TransactionAdapter
import app.ui.handlers.claimPayment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.ListenerRegistration
import com.velvara.ralletro.R
import crypto.secure.SecurePrefs
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import util.DeviceUtils
import java.util.Date

/**
 * The staff phone's home: the payments the owner phone pushed to this staff member, to claim or
 * dismiss, the silent switch and the menu sheet.
 */
class StaffHomeActivity : LockActivity() {
    @JvmField val adapter = lazy(StaffHomeAction(this, 0))
    @JvmField val authRepository = lazy(StaffHomeAction(this, 1))
    @JvmField var session: ShopRepository? = null
    @JvmField var shopId: String? = null
    @JvmField var userId: String? = null

    /** Claimed payments: transaction id to the claiming staff id; null until loaded. */
    @JvmField var staffLabels: Map<String, String>? = null
    @JvmField val dismissedIds = HashSet<String>()
    @JvmField var lastSyncTime: Long? = null
    @JvmField var hasSynced = false

    /** Whether the location prompt was already shown. */
    @JvmField var locationAsked = false
    private val registrations = ArrayList<ListenerRegistration>()
    private lateinit var statusText: TextView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_staff_home)
        statusText = requireViewById(R.id.statusText)
        val list = requireViewById<RecyclerView>(R.id.txnList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter.value as RecyclerView.Adapter<*>
        val uiPrefs = getSharedPreferences("pb_staff_ui", Context.MODE_PRIVATE)
        dismissedIds.addAll(uiPrefs.getStringSet("dismissed", null).orEmpty())
        locationAsked = uiPrefs.getBoolean("locationAsked", false)
        val silent = requireViewById<CompoundButton>(R.id.silentSwitch)
        silent.isChecked = applicationContext.getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getBoolean("silent", false)
        silent.setOnCheckedChangeListener(SwitchCheckListener(this, 2))
        requireViewById<View>(R.id.menuButton).setOnClickListener(ClickDispatcher(this, 4))
        refreshList()
        // Payments arrive as notifications.
        DeviceUtils.askNotificationPermission(this)
        lifecycleScope.launch { loadStaffData(this@StaffHomeActivity, SecurePrefs(this@StaffHomeActivity).readBytes("staff.key")) }
    }

    override fun onDestroy() {
        registrations.forEach { it.remove() }
        super.onDestroy()
    }

    /** Shows the stored feed, newest first; a claim by this staff member is marked as theirs. */
    fun refreshList() {
        val labels = staffLabels
        val items = StaffAlertHelper.loadFeed(this).map {
            val mine = labels != null && userId != null && labels[it.id] == userId
            LocalTxn(it.id, it.direction, it.name, it.iban4, it.amountFils, it.time, "", if (mine) "you" else "", "", "")
        }
        // Rows whose transaction is unchanged are bound again too: whether they can be claimed may have changed.
        (adapter.value as TransactionAdapter).differ.submitList(items, StaffHomeRunnable(this, 0))
        statusText.text = when {
            !hasSynced -> ""
            items.isEmpty() -> getString(R.string.staff_home_empty)
            else -> getString(R.string.staff_home_synced, DateFormat.getTimeFormat(this).format(Date(lastSyncTime ?: 0L)))
        }
    }

    /** Claims a payment while it can still be claimed. */
    fun claim(txn: LocalTxn) {
        val repository = session ?: return
        if (StaffHomeFunction(this, 0).invoke(txn) != true) return
        lifecycleScope.launch { claimPayment(repository, txn) }
    }

    /** Hides the claim buttons of a payment that is not this staff member's. */
    fun dismiss(txn: LocalTxn) {
        dismissedIds.add(txn.id)
        getSharedPreferences("pb_staff_ui", Context.MODE_PRIVATE).edit().putStringSet("dismissed", HashSet(dismissedIds)).apply()
        refreshList()
    }

    fun goToLogin() {
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 12) lifecycleScope.launch { saveLocationAnswer(grantResults.any { it == PackageManager.PERMISSION_GRANTED }) }
    }

    /** The location prompt was answered: it is not shown again, and the staff document tells whether location is allowed. */
    suspend fun saveLocationAnswer(granted: Boolean?) {
        val prefs = getSharedPreferences("pb_staff_ui", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("locationAsked", true).apply()
        try {
            session?.staffDocument()?.update("location", granted == true)?.await()
        } catch (_: Exception) {
        }
    }

    /** Pulls the newest feed, stores and announces it. */
    private suspend fun syncFeed(repository: ShopRepository) {
        val items = try {
            repository.loadFeed(FEED_SIZE)
        } catch (_: Exception) {
            return
        }
        StaffAlertHelper.saveFeed(this, items)
        items.reversed().forEach { StaffHomeFunction(this, 1).invoke(it) }
        StaffHomeFunction(this, 3).invoke(System.currentTimeMillis())
    }

    companion object {
        private const val FEED_SIZE = 20

        /**
         * Opens the staff session: without a staff sign-in or key the login screen opens. Then the
         * claims, the feed, the owner's location setting and location requests are followed while
         * the screen lives, and the push token is registered.
         */
        @JvmStatic
        suspend fun loadStaffData(activity: StaffHomeActivity, key: ByteArray?) {
            val role = (activity.authRepository.value as AuthRepository).resolveRole()
            if (role !is Staff || key == null) {
                activity.goToLogin()
                return
            }
            activity.shopId = role.shopId
            activity.userId = role.staffId
            val session = ShopRepository(role.shopId, role.staffId, key)
            activity.session = session
            activity.registrations += session.claims().addSnapshotListener { snapshot, _ ->
                if (snapshot != null) StaffHomeFunction(activity, 2).invoke(snapshot.documents.associate { it.id to (it.getString("staffId") ?: "") })
            }
            activity.registrations += session.staffDocument().collection("feed").addSnapshotListener { _, _ ->
                activity.lifecycleScope.launch { activity.syncFeed(session) }
            }
            activity.registrations += session.locationSetting().addSnapshotListener(ResultCallbackHandler(1, StaffHomeAction(activity, 10)))
            // Each owner request is answered with one fix while the owner has location on.
            activity.registrations += session.locationRequest().addSnapshotListener { snapshot, _ ->
                if (snapshot?.exists() == true && StaffAlertHelper.locationReady) {
                    StaffAlertHelper.requestLocation(activity) { fix -> if (fix != null) session.answerLocation(fix) }
                }
            }
            StaffAlertHelper.uploadToken(activity, null)
        }

        @JvmStatic
        fun openLink(activity: StaffHomeActivity, page: String) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.staff_link_base) + page)))
        }

        @JvmStatic
        fun addSectionTitle(layout: LinearLayout, activity: StaffHomeActivity, density: Float, titleRes: Int) {
            val title = TextView(activity)
            title.setText(titleRes)
            title.setPadding(0, (16 * density).toInt(), 0, (4 * density).toInt())
            layout.addView(title)
        }

        /** A menu row with its icon in [color]; a tap closes the sheet and runs [action]. */
        @JvmStatic
        fun addMenuItem(activity: StaffHomeActivity, layout: LinearLayout, density: Float, sheet: BottomSheetDialog, labelRes: Int, iconRes: Int, color: Int, action: StaffHomeAction) {
            val row = TextView(activity)
            row.setText(labelRes)
            row.gravity = Gravity.CENTER_VERTICAL
            row.minHeight = (48 * density).toInt()
            row.compoundDrawablePadding = (16 * density).toInt()
            val icon = ContextCompat.getDrawable(activity, iconRes)?.mutate()
            icon?.setTint(color)
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            row.setOnClickListener {
                sheet.dismiss()
                action.invoke()
            }
            layout.addView(row)
        }
    }
}
