/*
 * Turns a scan result into the start of a transfer. The contents must carry the move prefix and
 * decode to exactly 32 bytes; any other result shows the decrypt error and stops. A valid key goes
 * to transferMoveCoroutine, launched on the activity's lifecycle scope so that the work ends with
 * the screen.
 */
package callbacks;

import android.util.Base64;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.handlers.TransferMoveCoroutineKt;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.TransferActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Scanner results handed back to a screen. Kind 11 is the transfer screen: the code
 * ralletro:move:&lt;key&gt; carries the 32-byte key, base64url without padding.
 */
public final class TransferScanCallback implements ActivityResultCallback {
    public final TransferActivity activity;
    public final int kind;

    public TransferScanCallback(TransferActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        TransferActivity transferActivity = this.activity;
        String contents = ((ScanIntentResult) result).getContents();
        // A cancelled scan gives no contents and leaves the screen as it is.
        if (contents == null) {
            return;
        }
        byte[] key = null;
        // Contents without the prefix leave key null and so fall into the error branch below.
        if (contents.startsWith("ralletro:move:")) {
            try {
                // substring(14) drops the 14-character prefix. A malformed body makes decode
                // throw, which is swallowed here so that key stays null.
                key = Base64.decode(contents.substring(14), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (IllegalArgumentException e) {
            }
        }
        // Thirty-two bytes take 43 base64 characters without padding; a body that decodes to any
        // other length is rejected like a bad one.
        if (key == null || key.length != 32) {
            transferActivity.setInfoText(R.string.transfer_error_decrypt);
            return;
        }
        // A final copy, so the lambda below can capture it.
        byte[] moveKey = key;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transferActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> TransferMoveCoroutineKt.transferMoveCoroutine(transferActivity, moveKey, c));
    }
}
