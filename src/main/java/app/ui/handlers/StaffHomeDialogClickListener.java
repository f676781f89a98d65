package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.api.AuthRepository;
import app.api.StaffActionReporter;

import com.velvara.ralletro.ui.StaffHomeActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/** The staff-home dialogs' confirm buttons. */
public final class StaffHomeDialogClickListener implements DialogInterface.OnClickListener {
    private final int actionId;
    private final StaffHomeActivity activity;

    public StaffHomeDialogClickListener(StaffHomeActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Id 0 asks for location, id 1 opens this app's system settings page, and any other id logs
     * the staff member out.
     */
    @Override public final void onClick(DialogInterface dialogInterface, int i) {
        StaffHomeActivity self = activity;
        switch (actionId) {
            case 0:
                int i2 = StaffHomeActivity.reservedFlag;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // The result comes back to the activity's onRequestPermissionsResult under request
                // code 12.
                self.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 12);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + self.getPackageName())));
                return;
            default:
                Intrinsics.checkNotNullParameter(self, "this$0");
                int i3 = StaffHomeActivity.reservedFlag;
                CoroutineScope scope = StaffActionReporter.scope;
                // The leave is reported first. After that the stored feed, the staff UI prefs and
                // the session are dropped, and the login screen opens.
                StaffActionReporter.reportAction("staffLeave", self.shopId, self.userId, null, 8);
                self.getApplicationContext().getSharedPreferences("ralletro_secure", 0).edit().remove("staff.feed").apply();
                self.getSharedPreferences("pb_staff_ui", 0).edit().clear().apply();
                ((AuthRepository) self.settings.getValue()).clearSession();
                self.goToLogin();
                return;
        }
    }
}
