package app.ui.handlers;

import android.os.CountDownTimer;

import app.api.AuthRepository;

import com.velvara.ralletro.ui.TransferActivity;

import crypto.secure.SecurePrefs;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Zero-argument callback for TransferActivity. Action 0 builds the repository, 1 starts the key
 * coroutine, 2 opens the QR scanner, and any other value logs out.
 */
public final class TransferActivityAction extends B4.j_2 implements A4.a_2 {
    public final int action;
    public final TransferActivity activity;

    public TransferActivityAction(TransferActivity transferActivity, int i) {
        super(0);
        this.action = i;
        this.activity = transferActivity;
    }

    @Override
    public final Object invoke() {
        TransferActivity transferActivity = this.activity;
        switch (this.action) {
            case 0:
                return new AuthRepository(new SecurePrefs(transferActivity));
            case 1:
                // An empty qrPayload means there is nothing to process, so no coroutine is
                // launched.
                if (transferActivity.qrPayload.length() != 0) {
                    J4.G_2.s(androidx.lifecycle.L_2.e(transferActivity), null, new TransferKeyCoroutine(transferActivity, null), 3);
                }
                return n4.h.a;
            case 2:
                d.d_2 activityResultLauncher = transferActivity.resultLauncher;
                Z3.t_2 scanOptions = new Z3.t_2();
                // Scanning is limited to QR codes, with beep and orientation lock turned off.
                scanOptions.b = Arrays.asList(new String[]{"QR_CODE"});
                Boolean disabled = Boolean.FALSE;
                HashMap extras = scanOptions.a;
                extras.put("BEEP_ENABLED", disabled);
                extras.put("SCAN_ORIENTATION_LOCKED", disabled);
                activityResultLauncher.B(scanOptions);
                return n4.h.a;
            default:
                // The timer and the subscription are stopped before logout starts, so neither
                // fires during or after it. Either may be null if it was never started.
                CountDownTimer countDownTimer = transferActivity.refreshTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                W2.f_2 disposable = transferActivity.subscription;
                if (disposable != null) {
                    disposable.a();
                }
                J4.G_2.s(androidx.lifecycle.L_2.e(transferActivity), null, new LogoutCoroutine(transferActivity, null), 3);
                return n4.h.a;
        }
    }
}
