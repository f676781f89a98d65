package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwnerKt;

import com.velvara.ralletro.ui.EmergencyStopActivity;
import com.velvara.ralletro.ui.SecurityActivity;
import com.velvara.ralletro.ui.SettingsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;

/** Dialog buttons of several screens; the kind picks the screen and the action. */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 2:
                // The emergency stop screen's confirm: close the app on this phone.
                ((EmergencyStopActivity) this.target).finishAffinity();
                break;
            case 4: {
                // The security screen's revoke confirm: a one-time code is sent, then asked for.
                SecurityActivity activity = (SecurityActivity) this.target;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, c) -> RevokeWithProgressKt.revokeWithProgress(activity, c2 -> SecurityPasswordDialogCoroutineKt.securityPasswordDialog(activity, c2), c));
                break;
            }
            case 5:
                // The settings screen's silent warning, confirmed: payments are no longer spoken.
                ((SettingsActivity) this.target).getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putBoolean("silent", true).apply();
                break;
            case 6:
                // The silent warning's cancel button: the switch goes back off.
                ((CompoundButton) this.target).setChecked(false);
                break;
            case 7:
                // The extra button of the branch name dialog (ShopsActivity.showShopDialog).
                ((Function0) this.target).invoke();
                break;
            default:
                break;
        }
    }
}
