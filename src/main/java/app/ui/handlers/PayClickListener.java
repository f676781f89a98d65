package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.PayActivity;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class for the pay screen. Mode 0 picks a receipt, 1 removes it, and 2 or any other
 * value closes the screen.
 */
public final class PayClickListener implements View.OnClickListener {
    public final int mode;
    public final PayActivity activity;

    public PayClickListener(PayActivity payActivity, int i) {
        this.mode = i;
        this.activity = payActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PayActivity payActivity = this.activity;
                Set set = PayActivity.ALLOWED_IMAGE_TYPES;
                Intrinsics.checkNotNullParameter(payActivity, "this$0");
                // Only image MIME types are offered in the picker.
                payActivity.pickLauncher.launch("image/*");
                return;
            case 1:
                PayActivity payActivity2 = this.activity;
                Set set2 = PayActivity.ALLOWED_IMAGE_TYPES;
                Intrinsics.checkNotNullParameter(payActivity2, "this$0");
                // Clearing selectedMethod matters because the submit handler refuses to upload
                // without it. The preview and remove button are hidden after that.
                payActivity2.selectedMethod = null;
                ImageView imageView = payActivity2.receiptPreview;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preview");
                    throw null;
                }
                imageView.setImageDrawable(null);
                ImageView imageView2 = payActivity2.receiptPreview;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preview");
                    throw null;
                }
                imageView2.setVisibility(8);
                View view2 = payActivity2.removeButton;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("remove");
                    throw null;
                }
                view2.setVisibility(8);
                TextView textView = payActivity2.pickButton;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pick");
                    throw null;
                }
                textView.setText(R.string.pay_pick_receipt);
                View view3 = payActivity2.submitButton;
                if (view3 != null) {
                    // Submit stays disabled until a new receipt is picked.
                    view3.setEnabled(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("submit");
                    throw null;
                }
            case 2:
                PayActivity payActivity3 = this.activity;
                Set set3 = PayActivity.ALLOWED_IMAGE_TYPES;
                Intrinsics.checkNotNullParameter(payActivity3, "this$0");
                payActivity3.finish();
                return;
            // Same effect as mode 2.
            default:
                PayActivity payActivity4 = this.activity;
                Set set4 = PayActivity.ALLOWED_IMAGE_TYPES;
                Intrinsics.checkNotNullParameter(payActivity4, "this$0");
                payActivity4.finish();
                return;
        }
    }
}
