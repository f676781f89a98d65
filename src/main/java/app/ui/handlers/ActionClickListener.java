/*
 * Handles a click for one of three screens, chosen by mode, with host cast to the matching
 * activity. Mode 0 sends the text of string resource value as an assistant message. Mode 1 checks
 * and locks the pay screen, then starts a receipt upload on the activity's lifecycle scope. Any
 * other mode stores value as the selected plan length in months and redraws the plans screen. A
 * host whose type does not fit the mode fails the cast with ClassCastException.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.Subscription;
import app.lockscreen.LockActivity;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.AssistantActivity;
import com.velvara.ralletro.ui.PayActivity;
import com.velvara.ralletro.ui.PlansActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the assistant, 1 is payment, and any other value is
     * plans.
     */
    public final int mode;
    public final LockActivity host;
    /**
     * Its meaning depends on mode: a string resource id for 0, a number passed to the upload for
     * 1, and a month count otherwise.
     */
    public final int value;

    public ActionClickListener(LockActivity host, int value, int mode) {
        this.mode = mode;
        this.host = host;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int value = this.value;
        LockActivity host = this.host;
        switch (this.mode) {
            case 0:
                AssistantActivity assistantActivity = (AssistantActivity) host;
                // value must be a valid string resource id, or getString throws.
                String message = assistantActivity.getString(value);
                assistantActivity.sendMessage(message);
                return;
            case 1:
                PayActivity payActivity = (PayActivity) host;
                String tierExtra = payActivity.getIntent().getStringExtra("tier");
                // A missing tier extra becomes an empty string, so the upload always gets a
                // non-null tier.
                String tier = tierExtra == null ? "" : tierExtra;
                CachedImage cachedImage = payActivity.selectedReceipt;
                // With no chosen receipt the handler only shows a hint and starts nothing.
                if (cachedImage == null) {
                    TextView messageText = payActivity.messageText;
                    if (messageText != null) {
                        messageText.setText(R.string.backup_pick_method);
                        return;
                    } else {
                        // The Intrinsics call throws, so throw null is never reached; every view
                        // field in this branch is guarded the same way.
                        Intrinsics.throwUninitializedPropertyAccessException("message");
                        throw null;
                    }
                }
                // receiptPicked and busy stop a second tap from starting another upload.
                if (payActivity.receiptPicked || payActivity.busy) {
                    return;
                }
                // The flag is set before any view work, so a repeat click is ignored even if a
                // later step throws.
                payActivity.receiptPicked = true;
                View submitButton = payActivity.submitButton;
                if (submitButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("submit");
                    throw null;
                }
                // Submit, pick and remove are all disabled so the selection cannot change while
                // the upload runs.
                submitButton.setEnabled(false);
                View pickButton = payActivity.pickButton;
                if (pickButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pick");
                    throw null;
                }
                pickButton.setEnabled(false);
                View removeButton = payActivity.removeButton;
                if (removeButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("remove");
                    throw null;
                }
                removeButton.setEnabled(false);
                View progressView = payActivity.progressView;
                if (progressView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progressView.setVisibility(View.VISIBLE);
                TextView messageText = payActivity.messageText;
                if (messageText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
                messageText.setText(R.string.pay_uploading_receipt);
                // The tier, value and chosen image all go to UploadStateUpdater.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(payActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UploadStateUpdater(payActivity, tier, this.value, cachedImage, null));
                return;
            default:
                PlansActivity plansActivity = (PlansActivity) host;
                // The month count is stored first, and both renders run only when plansState is
                // non-null; otherwise the click just records the choice.
                plansActivity.selectedMonths = value;
                Subscription subscription = plansActivity.plansState;
                if (subscription != null) {
                    plansActivity.renderDurationOptions(subscription);
                    plansActivity.renderPlanCards(subscription);
                    return;
                }
                return;
        }
    }
}
