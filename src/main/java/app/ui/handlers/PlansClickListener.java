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

/**
 * Shared click handler for the plans screen. `action` picks the branch: 0 closes, 1 submits a
 * code, 2 shares the referral code, 3 opens WhatsApp, 4 starts payment, and any other value
 * refreshes the pending request.
 */
public final class PlansClickListener implements View.OnClickListener {
    public final int action;
    public final PlansActivity activity;

    public PlansClickListener(PlansActivity plansActivity, int i) {
        this.action = i;
        this.activity = plansActivity;
    }

    @Override
    public final void onClick(View view) {
        String str = "";
        PlanRow planRow = null;
        PlansActivity activity2 = this.activity;
        switch (this.action) {
            case 0:
                int i = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.finish();
                return;
            case 1:
                int i2 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                AppCompatEditText editText = activity2.codeInput;
                if (editText != null) {
                    String obj = StringsKt.trim(String.valueOf(editText.getText())).toString();
                    // Input under four characters is rejected here and never reaches launchLoad.
                    // For example, "ab1" shows plan_code_invalid.
                    if (obj.length() < 4) {
                        TextView textView = activity2.expiryView;
                        if (textView != null) {
                            textView.setText(R.string.plan_code_invalid);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("message");
                            // This throw means a missing view can never fall through to the next
                            // branch.
                            throw null;
                        }
                    } else {
                        activity2.launchLoad(c -> PlanCodeCoroutineKt.planCodeCoroutine(activity2, obj, c));
                        return;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("codeInput");
                    throw null;
                }
            case 2:
                int i3 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Subscription subscription = activity2.plansState;
                // A missing state and a null code both leave `str` empty, so the share sheet only
                // opens for a non-empty code.
                String referralCode = subscription != null ? subscription.referralCode : null;
                if (referralCode != null) {
                    str = referralCode;
                }
                if (str.length() != 0) {
                    Intent putExtra = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", activity2.getString(R.string.ref_share, str));
                    Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                    activity2.startActivity(Intent.createChooser(putExtra, activity2.getString(R.string.ref_share_title)));
                    return;
                }
                return;
            case 3:
                int i4 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Subscription subscription2 = activity2.plansState;
                String str2 = subscription2 != null ? subscription2.whatsapp : null;
                if (str2 != null) {
                    str = str2;
                }
                if (str.length() != 0) {
                    String string = activity2.getString(R.string.whatsapp_msg, activity2.getRepository().getCachedToken());
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // Uri.encode stops spaces and reserved characters in the message from breaking
                    // the query string. The number is inserted as stored.
                    Uri parse = Uri.parse("https://wa.me/" + str + "?text=" + Uri.encode(string));
                    // startActivity throws when no app can handle the VIEW intent. The catch turns
                    // that into a whatsapp_failed message instead of a crash.
                    try {
                        activity2.startActivity(new Intent("android.intent.action.VIEW", parse));
                        return;
                    } catch (Exception unused) {
                        TextView textView2 = activity2.expiryView;
                        if (textView2 != null) {
                            textView2.setText(R.string.whatsapp_failed);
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
                int i5 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Subscription subscription3 = activity2.plansState;
                if (subscription3 != null) {
                    // Takes the first plan whose key matches selectedPlanCode. If none matches, or
                    // there is no state, the click does nothing.
                    Iterator it = subscription3.plans.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (Intrinsics.areEqual(((PlanRow) next).key, activity2.selectedPlanCode)) {
                            planRow = (PlanRow) next;
                            break;
                        }
                    }
                    PlanRow planRow2 = planRow;
                    if (planRow2 != null) {
                        // The price is computed with the same selectedMonths value sent as
                        // "months", so both extras describe one choice.
                        activity2.startActivity(new Intent(activity2, PayActivity.class).putExtra("tier", planRow2.key).putExtra("tierName", planRow2.name).putExtra("months", activity2.selectedMonths).putExtra("fils", activity2.computePrice(planRow2, activity2.selectedMonths)).putExtra("payName", subscription3.payName).putExtra("payNumber", subscription3.payNumber).putExtra("payNote", subscription3.payNote));
                        return;
                    }
                    return;
                }
                return;
            default:
                int i6 = PlansActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Subscription subscription4 = activity2.plansState;
                if (subscription4 != null) {
                    // A refresh starts only when the state has a request with an id. Otherwise the
                    // click is ignored.
                    PayRequest payRequest = subscription4.request;
                    String str3 = payRequest != null ? payRequest.id : null;
                    if (str3 != null) {
                        activity2.launchLoad(c -> PlansRefreshCoroutineKt.plansRefreshCoroutine(activity2, str3, c));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
