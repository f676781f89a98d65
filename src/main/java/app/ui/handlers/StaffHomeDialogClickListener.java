/*
 * Handles the confirm buttons of the staff home dialogs, chosen by actionId. Id 0 asks for
 * location permissions, id 1 opens the app's system details page, and any other id logs the staff
 * member out.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.api.AuthRepository;
import app.api.StaffActionReporter;

import com.velvara.ralletro.ui.StaffHomeActivity;

/** The staff-home dialogs' confirm buttons. */
public final class StaffHomeDialogClickListener implements DialogInterface.OnClickListener {
    private final int actionId;
    private final StaffHomeActivity activity;

    public StaffHomeDialogClickListener(StaffHomeActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        StaffHomeActivity self = activity;
        switch (actionId) {
            case 0:
                self.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 12);
                return;
            case 1:
                self.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + self.getPackageName())));
                return;
            default:
                // The leave is reported with shopId and userId first. After that, the stored feed,
                // the "pb_staff_ui" preferences and the session are cleared, and goToLogin runs
                // last.
                StaffActionReporter.reportAction("staffLeave", self.shopId, self.userId, null, 8);
                // Only the "staff.feed" key is removed from "ralletro_secure"; other keys there
                // stay.
                self.getApplicationContext().getSharedPreferences("ralletro_secure", Context.MODE_PRIVATE).edit().remove("staff.feed").apply();
                self.getSharedPreferences("pb_staff_ui", Context.MODE_PRIVATE).edit().clear().apply();
                ((AuthRepository) self.authRepository.getValue()).clearSession();
                self.goToLogin();
                return;
        }
    }
}
