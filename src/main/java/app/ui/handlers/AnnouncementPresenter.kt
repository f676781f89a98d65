/*
 * Fetches the app status, then may show two dialogs: an update offer and an announcement with an
 * optional image. A failed status fetch ends the call with neither shown. The announcement is
 * skipped when its id matches the one stored under "seen_announcement" in "pb_notices".
 */
package app.ui.handlers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import androidx.core.content.pm.PackageInfoCompat
import app.api.AuthRepository
import com.velvara.ralletro.R

object AnnouncementPresenter {

    /**
     * Asks the server for app status. A newer version is offered only from the trusted hosts; an
     * announcement shows until its dialog has been closed once.
     */
    suspend fun showAnnouncement(activity: Activity, repo: AuthRepository) {
        val info = try {
            repo.fetchAppStatus()
        } catch (e: Exception) {
            return
        }
        val update = info.update
        // The long version code is compared, so server versionCode 42 against installed 41 offers
        // the update, and 41 against 41 does not.
        val installed = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0))
        if (update != null && update.versionCode > installed && Uri.parse(update.apkUrl).host in TrustedHosts.trustedHosts) {
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, update.versionName))
                .setMessage(update.notes)
                .setPositiveButton(R.string.update_download, DialogClickListener(activity, update, 0))
                .setNegativeButton(R.string.update_later, DismissClickListener())
                .show()
        }
        val announcement = info.announcement ?: return
        if (activity.getSharedPreferences("pb_notices", Context.MODE_PRIVATE).getString("seen_announcement", null) == announcement.id) return
        val image = if (announcement.hasImage) {
            try {
                // A failed image request or invalid base64 lands in the catch and gives null, so
                // the announcement shows as text only.
                Base64.decode(repo.getAnnouncementImage(announcement.id), Base64.DEFAULT)
            } catch (e: Exception) {
                null
            }
        } else null
        val builder = AlertDialog.Builder(activity)
            .setTitle(announcement.title)
            .setMessage(announcement.body)
            .setPositiveButton(android.R.string.ok, DismissClickListener())
            .setOnDismissListener(AnnouncementDismissListener(activity, announcement))
        // decodeByteArray returns null for bytes that are no image, which also leaves the image
        // view out.
        image?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let {
            builder.setView(ImageView(activity).apply { setImageBitmap(it); adjustViewBounds = true })
        }
        // The update dialog is not waited on, so one call can show both dialogs.
        builder.show()
    }
}
