package app.ui.handlers

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.api.AuthRepository
import app.api.Owner
import com.google.firebase.firestore.FirebaseFirestore
import com.velvara.ralletro.ui.SettingsActivity
import crypto.secure.SecurePrefs
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The owner's staff-location switch: shows the "on" field of shops/{shop}/settings/location, which
 * staff phones follow, and writes each change; it is enabled once the owner's shop and the setting
 * are read.
 */
fun SettingsActivity.bindStaffLocation(switch: CompoundButton) {
    lifecycleScope.launch {
        val shopId = (AuthRepository(SecurePrefs(this@bindStaffLocation)).resolveRole() as? Owner)?.shopId ?: return@launch
        val setting = FirebaseFirestore.getInstance().collection("shops").document(shopId)
            .collection("settings").document("location")
        switch.isChecked = try {
            setting.get().await().getBoolean("on") == true
        } catch (_: Exception) {
            return@launch
        }
        switch.setOnCheckedChangeListener { _, on -> setting.set(mapOf("on" to on)) }
        switch.isEnabled = true
    }
}
