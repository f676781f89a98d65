/*
 * Records an announcement as seen when its dialog closes, by saving the announcement's id under
 * "seen_announcement" in the private "pb_notices" preferences.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.api.Announcement;

/** Marks the announcement as seen once its dialog is closed. */
public final class AnnouncementDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final Announcement announcement;

    public AnnouncementDismissListener(Activity activity, Announcement announcement) {
        this.activity = activity;
        this.announcement = announcement;
    }

    @Override public final void onDismiss(DialogInterface dialog) {
        Context context = activity;
        Announcement announcement = this.announcement;
        // Only one id is kept, so each dismissal overwrites the previously seen one; apply()
        // writes it to disk in the background.
        context.getSharedPreferences("pb_notices", Context.MODE_PRIVATE).edit().putString("seen_announcement", announcement.id).apply();
    }
}
