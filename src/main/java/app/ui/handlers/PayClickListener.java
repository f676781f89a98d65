/*
 * Handles the pay screen's buttons, chosen by mode. Mode 0 opens a picker for any image type. Mode
 * 1 discards the chosen receipt and resets the receipt controls. Any other mode closes the screen.
 * All branches act on the same PayActivity.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.PayActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PayClickListener implements View.OnClickListener {
    public final int mode;
    public final PayActivity activity;

    public PayClickListener(PayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PayActivity payActivity = this.activity;
                // Only the launch happens here; the chosen image arrives later through
                // pickLauncher's result callback.
                payActivity.pickLauncher.launch("image/*");
                return;
            case 1:
                PayActivity payActivity2 = this.activity;
                // Clearing selectedReceipt matters because the submit handler refuses to upload
                // without it. The preview and remove button are hidden after that.
                payActivity2.selectedReceipt = null;
                ImageView preview = payActivity2.receiptPreview;
                if (preview == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preview");
                    throw null;
                }
                // The drawable is dropped before hiding, so the view no longer holds the old
                // image.
                preview.setImageDrawable(null);
                ImageView previewToHide = payActivity2.receiptPreview;
                if (previewToHide == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preview");
                    throw null;
                }
                previewToHide.setVisibility(View.GONE);
                View removeButton = payActivity2.removeButton;
                if (removeButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("remove");
                    throw null;
                }
                removeButton.setVisibility(View.GONE);
                // The pick button label goes back to the text for choosing a receipt.
                TextView pickButton = payActivity2.pickButton;
                if (pickButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pick");
                    throw null;
                }
                pickButton.setText(R.string.pay_pick_receipt);
                View submitButton = payActivity2.submitButton;
                if (submitButton != null) {
                    // Submit is disabled because nothing may be sent without a receipt.
                    submitButton.setEnabled(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("submit");
                    throw null;
                }
            case 2:
                // Modes 2 and above behave the same: the activity finishes.
                PayActivity payActivity3 = this.activity;
                payActivity3.finish();
                return;
            default:
                PayActivity payActivity4 = this.activity;
                payActivity4.finish();
                return;
        }
    }
}
