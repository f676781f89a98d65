package app.ui.handlers;

import androidx.core.content.ContextCompat;

import app.staff.alerts.StaffAlertHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.StaffHomeActivity;

/** Runnables posted by the staff home screen, chosen by an id. */
public final class StaffHomeRunnable implements Runnable {
    private final int actionId;
    private final StaffHomeActivity activity;

    public StaffHomeRunnable(StaffHomeActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Id 0 refreshes the adapter. Any other id runs the location prompt.
     */
    @Override public final void run() {
        switch (actionId) {
            case 0:
                ((TransactionAdapter) activity.adapter.getValue()).notifyDataSetChanged();
                return;
            default:
                // Ask for location once, only when neither fine nor coarse location is granted.
                if (!activity.locationAsked && StaffAlertHelper.locationReady && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    // locationAsked is set before the dialog opens. Later runs then skip the prompt even
                    // if the user picks "not now". A checkSelfPermission result other than 0 means
                    // not granted.
                    activity.locationAsked = true;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                    builder.setTitle(R.string.title_location_needed);
                    builder.setMessage(R.string.msg_location_needed);
                    // "Allow" leads to the permission request in StaffHomeDialogClickListener id
                    // 0.
                    builder.setPositiveButton(R.string.label_allow, new StaffHomeDialogClickListener(activity, 0));
                    builder.setNegativeButton(R.string.label_not_now, null);
                    builder.show();
                    return;
                }
                return;
        }
    }
}
