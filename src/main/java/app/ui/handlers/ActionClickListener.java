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

import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Shared action listener. Mode 0 sends a canned assistant message, 1 submits the pay receipt, and
 * any other value picks a plan duration.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final LockActivity host;
    /**
     * Meaning depends on mode: a string resource id in mode 0, a value for UploadStateUpdater in
     * mode 1, a duration otherwise.
     */
    public final int messageRes;

    /**
     * Argument order is host, value, mode, with mode last.
     */
    public ActionClickListener(LockActivity lockActivity, int i, int i2) {
        this.mode = i2;
        this.host = lockActivity;
        this.messageRes = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.messageRes;
        LockActivity lockActivity = this.host;
        switch (this.mode) {
            case 0:
                AssistantActivity assistantActivity = (AssistantActivity) lockActivity;
                int i2 = AssistantActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(assistantActivity, "this$0");
                String string = assistantActivity.getString(i);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                assistantActivity.sendMessage(string);
                return;
            case 1:
                PayActivity payActivity = (PayActivity) lockActivity;
                Set set = PayActivity.ALLOWED_IMAGE_TYPES;
                Intrinsics.checkNotNullParameter(payActivity, "this$0");
                String stringExtra = payActivity.getIntent().getStringExtra("tier");
                // A missing "tier" extra becomes "" instead of null.
                String str = stringExtra == null ? "" : stringExtra;
                CachedImage cachedImage = payActivity.selectedMethod;
                // Without a chosen payment image, only a prompt is shown and nothing is uploaded.
                if (cachedImage == null) {
                    TextView textView = payActivity.titleText;
                    if (textView != null) {
                        textView.setText(R.string.backup_pick_method);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("message");
                        throw null;
                    }
                }
                // Guard against a double submit. receiptPicked is set right below and never
                // cleared in this handler, so repeat taps do nothing.
                if (payActivity.receiptPicked || payActivity.busy) {
                    return;
                }
                payActivity.receiptPicked = true;
                // Submit, pick and remove are locked while the upload runs, and then the progress
                // container is shown.
                View view2 = payActivity.submitButton;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("submit");
                    throw null;
                }
                view2.setEnabled(false);
                View view3 = payActivity.pickButton;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pick");
                    throw null;
                }
                view3.setEnabled(false);
                View view4 = payActivity.removeButton;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("remove");
                    throw null;
                }
                view4.setEnabled(false);
                View view5 = payActivity.receiptContainer;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                view5.setVisibility(0);
                TextView textView2 = payActivity.titleText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
                textView2.setText(R.string.pay_uploading_receipt);
                // The tier, messageRes and chosen image all go to UploadStateUpdater.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(payActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UploadStateUpdater(payActivity, str, this.messageRes, cachedImage, null));
                return;
            default:
                PlansActivity plansActivity = (PlansActivity) lockActivity;
                int i3 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(plansActivity, "this$0");
                // The duration is stored even before plans load; views are redrawn only once
                // plansState exists.
                plansActivity.selectedMonths = i;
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
