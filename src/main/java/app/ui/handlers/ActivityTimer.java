/*
 * Runs a ten-minute countdown with one tick per second that drives either the pairing screen (mode
 * 0) or the transfer screen (any other mode), with host cast to the matching activity. Each tick
 * writes the remaining time as minutes and zero-padded seconds into that screen's status text. On
 * finish, the pairing screen clears its QR code, shows an expired message and reveals the new-code
 * button. The transfer screen instead removes its QR view, shows an expired message and launches a
 * bootstrap coroutine on its lifecycle scope.
 */
package app.ui.handlers;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.lockscreen.LockActivity;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.PairingActivity;
import com.velvara.ralletro.ui.TransferActivity;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActivityTimer extends CountDownTimer {
    /**
     * 0 drives PairingActivity; any other value drives TransferActivity.
     */
    public final int mode;
    public final LockActivity host;

    public ActivityTimer(LockActivity host, int mode) {
        // 600000 ms in total is ten minutes, and 1000 ms is the tick interval.
        super(600000L, 1000L);
        this.mode = mode;
        this.host = host;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                PairingActivity pairingActivity = (PairingActivity) this.host;
                // The code is cleared first; the status line and new-code button are updated after
                // it.
                PairingActivity.clearQrCode(pairingActivity);
                TextView statusText = pairingActivity.statusText;
                if (statusText == null) {
                    // The Intrinsics call always throws, so throw null is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("timerText");
                    throw null;
                }
                statusText.setText(R.string.pairing_expired);
                View newCodeButton = pairingActivity.newCodeButton;
                if (newCodeButton != null) {
                    newCodeButton.setVisibility(View.VISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("newCodeButton");
                    throw null;
                }
            default:
                TransferActivity transferActivity = (TransferActivity) this.host;
                ImageView qrImage = transferActivity.qrImage;
                // Removal is skipped when no QR view is shown. qrImage is nulled afterwards so a
                // later pass does not remove a detached view again.
                if (qrImage != null) {
                    ViewGroup column = transferActivity.column;
                    if (column == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("column");
                        throw null;
                    }
                    column.removeView(qrImage);
                }
                transferActivity.qrImage = null;
                TextView info = transferActivity.info;
                if (info == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("info");
                    throw null;
                }
                info.setText(R.string.transfer_expired);
                // A TransferBootstrapCoroutine is handed to BuildersKt.launch only after the expired text
                // is set.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transferActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> TransferBootstrapCoroutineKt.transferBootstrapCoroutine(transferActivity, c));
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                // Example: 125000 ms left gives 125 seconds, shown as 2:05.
                long seconds = millisUntilFinished / 1000;
                PairingActivity pairingActivity = (PairingActivity) this.host;
                TextView statusText = pairingActivity.statusText;
                if (statusText != null) {
                    // %02d pads the seconds, so 65 seconds shows as 1:05, not 1:5. String.format
                    // here uses the default locale.
                    statusText.setText(pairingActivity.getString(R.string.pairing_expires_in, String.format("%d:%02d", seconds / 60, seconds % 60)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("timerText");
                    throw null;
                }
            default:
                TransferActivity transferActivity = (TransferActivity) this.host;
                TextView info = transferActivity.info;
                if (info != null) {
                    // Minutes and seconds come straight from milliseconds: 125000 ms gives 125000
                    // / 60000 = 2 and 125000 / 1000 % 60 = 5, the same 2:05 as the pairing branch.
                    info.setText(transferActivity.getString(R.string.transfer_expires_in, String.format("%d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("info");
                    throw null;
                }
        }
    }
}
