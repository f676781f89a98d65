package results;

import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.velvara.ralletro.ui.JoinShopActivity;

/** Activity results by kind; kind 8 is JoinShop's QR scan, the only kind so far. */
public final class ActivityResultHandler implements ActivityResultCallback {
    private final Object host;
    private final int kind;

    public ActivityResultHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override public final void onActivityResult(Object result) {
        JoinShopActivity activity = (JoinShopActivity) host;
        String contents = ((ScanIntentResult) result).getContents();
        // A cancelled scan has no contents and changes nothing.
        if (contents != null) {
            activity.codeInput.setText(contents);
            activity.submitCode();
        }
    }
}
