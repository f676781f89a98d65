/*
 * Handles the plans screen's buttons from the action number. 0 closes, 1 checks the entered code
 * and loads it, 2 shares the referral code, 3 opens a WhatsApp chat, 4 starts PayActivity for the
 * chosen plan, and others refresh a pending payment request. Actions 2 and above read
 * PlansActivity.plansState and do nothing while it is null. Action 4 also needs selectedPlanCode
 * and selectedMonths. The network work in 1 and the default go through launchLoad with a
 * coroutine.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.api.PayRequest;
import app.api.PlanRow;
import app.api.Subscription;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.PayActivity;
import com.velvara.ralletro.ui.PlansActivity;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlansClickListener implements View.OnClickListener {
    public final int action;
    public final PlansActivity activity;

    public PlansClickListener(PlansActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String value = "";
        PlanRow match = null;
        PlansActivity self = this.activity;
        switch (this.action) {
            case 0:
                self.finish();
                return;
            case 1:
                AppCompatEditText codeInput = self.codeInput;
                if (codeInput != null) {
                    // The input is trimmed before the length check: " ab12 " becomes "ab12" and
                    // passes with 4 characters, while "abc" is rejected without any request.
                    String code = StringsKt.trim(String.valueOf(codeInput.getText())).toString();
                    if (code.length() < 4) {
                        TextView messageView = self.messageView;
                        if (messageView != null) {
                            messageView.setText(R.string.plan_code_invalid);
                            return;
                        } else {
                            // An unset messageView lateinit throws
                            // UninitializedPropertyAccessException naming "message".
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                    } else {
                        // The trimmed code is captured by the lambda, so later edits to the field
                        // do not change this request.
                        self.launchLoad(c -> PlanCodeCoroutineKt.planCodeCoroutine(self, code, c));
                        return;
                    }
                } else {
                    // Reaching here means the codeInput lateinit was never assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("codeInput");
                    throw null;
                }
            case 2:
                Subscription subscription = self.plansState;
                // A missing state and a null code both leave `value` empty, so the share sheet only
                // opens for a non-empty code.
                String referralCode = subscription != null ? subscription.referralCode : null;
                if (referralCode != null) {
                    value = referralCode;
                }
                if (value.length() != 0) {
                    Intent shareIntent = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", self.getString(R.string.ref_share, value));
                    self.startActivity(Intent.createChooser(shareIntent, self.getString(R.string.ref_share_title)));
                    return;
                }
                return;
            case 3:
                Subscription subscription2 = self.plansState;
                // Same pattern as the referral code: a missing state or number leaves value empty
                // and nothing opens.
                String whatsapp = subscription2 != null ? subscription2.whatsapp : null;
                if (whatsapp != null) {
                    value = whatsapp;
                }
                if (value.length() != 0) {
                    // The signed-in email goes into the prefilled text, which is URL-encoded. The
                    // number is inserted into the link unchanged.
                    String message = self.getString(R.string.whatsapp_msg, self.getRepository().getSignedInEmail());
                    Uri uri = Uri.parse("https://wa.me/" + value + "?text=" + Uri.encode(message));
                    try {
                        self.startActivity(new Intent("android.intent.action.VIEW", uri));
                        return;
                    } catch (Exception unused) {
                        TextView messageView2 = self.messageView;
                        if (messageView2 != null) {
                            messageView2.setText(R.string.whatsapp_failed);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            throw null;
                        }
                    }
                } else {
                    return;
                }
            case 4:
                Subscription subscription3 = self.plansState;
                if (subscription3 != null) {
                    // Finds the first plan whose key equals selectedPlanCode. With no match the
                    // click does nothing.
                    Iterator it = subscription3.plans.iterator();
                    while (it.hasNext()) {
                        Object candidate = it.next();
                        if (Intrinsics.areEqual(((PlanRow) candidate).key, self.selectedPlanCode)) {
                            match = (PlanRow) candidate;
                            break;
                        }
                    }
                    PlanRow plan = match;
                    if (plan != null) {
                        // The price comes from computePrice for the plan and selectedMonths and is
                        // sent as "fils". The pay details are copied from the same subscription.
                        self.startActivity(new Intent(self, PayActivity.class).putExtra("tier", plan.key).putExtra("tierName", plan.name).putExtra("months", self.selectedMonths).putExtra("fils", self.computePrice(plan, self.selectedMonths)).putExtra("payName", subscription3.payName).putExtra("payNumber", subscription3.payNumber).putExtra("payNote", subscription3.payNote));
                        return;
                    }
                    return;
                }
                return;
            default:
                Subscription subscription4 = self.plansState;
                if (subscription4 != null) {
                    PayRequest payRequest = subscription4.request;
                    String requestId = payRequest != null ? payRequest.id : null;
                    // A refresh is launched only when a pending request with an id exists. The id
                    // is captured for the coroutine.
                    if (requestId != null) {
                        self.launchLoad(c -> PlansRefreshCoroutineKt.plansRefreshCoroutine(self, requestId, c));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
