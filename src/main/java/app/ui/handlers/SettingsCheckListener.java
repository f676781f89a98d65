/*
 * Stores settings-screen switches in the "pay_settings" preferences, choosing the key by action
 * code. Codes 0, 1 and 2 each write the switch state under their own boolean key straight away.
 * Any other code handles the silent-mode switch, which asks for confirmation through a dialog when
 * it is turned on. Writes use apply(), so the new value is visible in memory at once and saved to
 * disk in the background.
 */
package app.ui.handlers;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.velvara.ralletro.ui.SettingsActivity;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsCheckListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0: {
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("prayer_on", isChecked).apply();
                break;
            }
            case 1: {
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("voiceR", isChecked).apply();
                break;
            }
            case 2: {
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("voiceS", isChecked).apply();
                break;
            }
            default: {
                // Turning the switch on only opens a confirmation dialog and stores nothing here.
                // Turning it off stores silent=false.
                if (isChecked) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity);
                    dialogBuilder.setTitle(com.velvara.ralletro.R.string.silent_warning_title);
                    dialogBuilder.setMessage(com.velvara.ralletro.R.string.silent_warning_msg);
                    // The confirm button goes to DialogActionListener with the activity and code
                    // 5. The cancel button (code 6) and the dismissal listener below are given the
                    // switch itself rather than the activity.
                    dialogBuilder.setPositiveButton(com.velvara.ralletro.R.string.silent_warning_yes, new DialogActionListener(settingsActivity, 5));
                    dialogBuilder.setNegativeButton(com.velvara.ralletro.R.string.cancel, new DialogActionListener(compoundButton, 6));
                    // Cancelling the dialog, for example with the back key, reaches this
                    // dispatcher with the switch and code 1.
                    CancelDispatcher cancelDispatcher = new CancelDispatcher(compoundButton, 1);
                    ((AlertController.AlertParams) dialogBuilder.P).mOnCancelListener = cancelDispatcher;
                    dialogBuilder.show();
                    break;
                }
                settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("silent", false).apply();
                break;
            }
        }
    }
}
