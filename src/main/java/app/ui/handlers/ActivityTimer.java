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

import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Ten-minute countdown that ticks once a second and drives the expiry text of a pairing or
 * transfer screen. Mode 0 expects host to be a PairingActivity and any other mode a
 * TransferActivity; a mismatch fails at the cast.
 */
public final class ActivityTimer extends CountDownTimer {
    public final int mode;
    public final LockActivity host;

    public ActivityTimer(LockActivity lockActivity, int i) {
        // 600000 ms total at a 1000 ms interval, so the first tick shows about 10:00.
        super(600000L, 1000L);
        this.mode = i;
        this.host = lockActivity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                PairingActivity pairingActivity = (PairingActivity) this.host;
                // The QR is cleared before the expired text is shown, so an expired code is not
                // left on screen.
                PairingActivity.clearQrCode(pairingActivity);
                TextView textView = pairingActivity.statusText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("timerText");
                    throw null;
                }
                textView.setText(R.string.pairing_expired);
                View view = pairingActivity.newCodeButton;
                if (view != null) {
                    // The new-code button appears only after expiry; a null view ends in the throw
                    // below.
                    view.setVisibility(0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("newCodeButton");
                    throw null;
                }
            default:
                TransferActivity transferActivity = (TransferActivity) this.host;
                ImageView imageView = transferActivity.qrImage;
                // Removal is skipped when no QR view is shown. qrView is nulled afterwards so a
                // later pass does not remove a detached view again.
                if (imageView != null) {
                    ViewGroup viewGroup = transferActivity.column;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("column");
                        throw null;
                    }
                    viewGroup.removeView(imageView);
                }
                transferActivity.qrImage = null;
                TextView textView2 = transferActivity.info;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("info");
                    throw null;
                }
                textView2.setText(R.string.transfer_expired);
                // A TransferBootstrapCoroutine is handed to J4.G_2.s only after the expired text
                // is set.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transferActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> TransferBootstrapCoroutineKt.transferBootstrapCoroutine(transferActivity, c));
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        switch (this.mode) {
            case 0:
                // Pairing mode works from whole seconds: 125000 ms gives 125 s, shown as "2:05".
                long seconds = j / 1000;
                PairingActivity pairingActivity = (PairingActivity) this.host;
                TextView textView = pairingActivity.statusText;
                if (textView != null) {
                    textView.setText(pairingActivity.getString(R.string.pairing_expires_in, String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds / 60), Long.valueOf(seconds % 60)}, 2))));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("timerText");
                    throw null;
                }
            default:
                TransferActivity transferActivity = (TransferActivity) this.host;
                TextView textView2 = transferActivity.info;
                if (textView2 != null) {
                    // Transfer mode divides the millis directly. 125000 ms also gives "2:05", so
                    // both modes render alike.
                    textView2.setText(transferActivity.getString(R.string.transfer_expires_in, String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(j / 60000), Long.valueOf(j / 1000 % 60)}, 2))));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("info");
                    throw null;
                }
        }
    }
}
