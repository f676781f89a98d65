package callbacks;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.handlers.CachedImage;
import app.ui.handlers.LoadPayImage;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.PayActivity;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Picker results handed back to a screen. Kind 9 is the pay screen's receipt: an image of an
 * accepted type is decoded off the main thread (LoadPayImage) and shown, and submit is enabled.
 */
public final class ReceiptResultCallback implements ActivityResultCallback {
    public final PayActivity activity;
    public final int kind;

    public ReceiptResultCallback(PayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        PayActivity payActivity = this.activity;
        Uri uri = (Uri) result;
        // A cancelled pick leaves the screen as it is.
        if (uri == null) {
            return;
        }
        if (!PayActivity.ALLOWED_IMAGE_TYPES.contains(payActivity.getContentResolver().getType(uri))) {
            payActivity.messageText.setText(R.string.pay_receipt_invalid);
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(payActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, c) -> {
            // LoadPayImage never suspends: it answers the decoded image, or null when it can't be read.
            CachedImage image = (CachedImage) new LoadPayImage(payActivity, uri, null).invoke(scope, c);
            payActivity.runOnUiThread(() -> showReceipt(payActivity, image));
            return Unit.INSTANCE;
        });
    }

    private static void showReceipt(PayActivity activity, CachedImage image) {
        if (image == null) {
            activity.messageText.setText(R.string.pay_receipt_invalid);
            return;
        }
        activity.selectedReceipt = image;
        activity.receiptPreview.setImageBitmap(image.bitmap);
        activity.receiptPreview.setVisibility(View.VISIBLE);
        activity.removeButton.setVisibility(View.VISIBLE);
        activity.pickButton.setText(R.string.pay_change_receipt);
        activity.submitButton.setEnabled(true);
        activity.messageText.setText("");
    }
}
