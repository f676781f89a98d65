/*
 * Kotlin Function0 actions for TransferActivity, chosen by the action number. Action 0 returns a
 * new AuthRepository over SecurePrefs, and the rest return Unit. Action 1 starts the transfer-key
 * coroutine, action 2 launches a QR scan, and any other action stops live updates before starting
 * logout. Coroutines run in the activity's lifecycleScope, so they are cancelled when the activity
 * is destroyed.
 */
package app.ui.handlers;

import android.os.CountDownTimer;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.AuthRepository;

import com.google.firebase.firestore.ListenerRegistration;
import com.journeyapps.barcodescanner.ScanOptions;
import com.velvara.ralletro.ui.TransferActivity;

import crypto.secure.SecurePrefs;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TransferActivityAction extends Lambda implements Function0 {
    public final int action;
    public final TransferActivity activity;

    public TransferActivityAction(TransferActivity activity, int action) {
        super(0);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        TransferActivity transferActivity = this.activity;
        switch (this.action) {
            case 0:
                // Each invoke builds a fresh repository and SecurePrefs, so no instance is shared
                // between calls.
                return new AuthRepository(new SecurePrefs(transferActivity));
            case 1:
                // An empty shopId means there is nothing to process, so no coroutine is
                // launched.
                if (transferActivity.shopId.length() != 0) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transferActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> TransferKeyCoroutineKt.transferKeyCoroutine(transferActivity, c));
                }
                return Unit.INSTANCE;
            case 2:
                ActivityResultLauncher scanLauncher = transferActivity.scanLauncher;
                ScanOptions scanOptions = new ScanOptions();
                // Only QR codes are accepted by the scanner.
                scanOptions.setDesiredBarcodeFormats(Arrays.asList(new String[]{"QR_CODE"}));
                Boolean disabled = Boolean.FALSE;
                HashMap extras = (HashMap) scanOptions.getMoreExtras();
                // Both extras are set to false: the scan beep is turned off and the scan
                // orientation is not locked.
                extras.put("BEEP_ENABLED", disabled);
                extras.put("SCAN_ORIENTATION_LOCKED", disabled);
                // The scan result arrives in whatever callback the activity registered with
                // scanLauncher.
                scanLauncher.launch(scanOptions);
                return Unit.INSTANCE;
            default:
                CountDownTimer countDownTimer = transferActivity.refreshTimer;
                if (countDownTimer != null) {
                    // The timer and the Firestore listener are stopped before logout starts, so
                    // neither keeps firing during or after sign-out.
                    countDownTimer.cancel();
                }
                ListenerRegistration registration = transferActivity.subscription;
                if (registration != null) {
                    registration.remove();
                }
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transferActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LogoutCoroutineKt.logoutCoroutine(transferActivity, c));
                return Unit.INSTANCE;
        }
    }
}
