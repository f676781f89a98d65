/*
 * Shows the account's subscription and lets the user choose a plan and a duration, with six
 * buttons whose clicks go to PlansClickListener under indexes 0 to 5. Each onResume starts a
 * reload through launchLoad, which runs the given request inside the activity's lifecycle scope.
 * renderPlans draws nothing until plansState holds a subscription. It then fills the status and
 * detail text and the pay-request box, and rebuilds the duration chips and the plan cards from
 * scratch. The chosen plan key and month count sit in selectedPlanCode and selectedMonths. Every
 * card price, the hint line and the pay button's enabled state are computed from those two fields.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.functions.Function1;

import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import app.hooks.ContextRunnable;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import app.api.AuthRepository;
import app.api.PayRequest;
import app.api.PlanRow;
import app.api.Subscription;

import app.lockscreen.LockActivity;

import app.ui.handlers.ActionClickListener;
import app.ui.handlers.DataClickListener;
import app.ui.handlers.PlansClickListener;
import app.ui.handlers.PlansLoadCoroutineKt;
import app.ui.handlers.PlansReloadCoroutineKt;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.textfield.TextInputEditText;
import com.velvara.ralletro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class PlansActivity extends LockActivity {
    /**
     * Built on first use by getRepository, so the repository is not created until a handler or
     * load asks for it.
     */
    private final Lazy repository = LazyKt.lazy(new ContextRunnable(this, 7));

    /**
     * Stays null until a load stores a subscription, and renderPlans returns at once while it is
     * null. computePrice also reads discountPercent from here rather than from its argument.
     */
    public Subscription plansState;

    public TextView statusView;
    public TextView detailView;
    public TextView myCodeView;
    public TextView messageView;
    public ProgressBar progressBar;
    public TextInputEditText codeInput;
    /**
     * Holds the redeem, share, WhatsApp and pay buttons in that order. It is null until onCreate
     * runs. The cancel-request and close buttons are not in it.
     */
    public List actionButtons;

    /**
     * An empty string means no plan has been picked yet. renderPlans then fills it from the
     * current tier and leaves it alone on every later render, so a user's choice survives reloads.
     */
    public String selectedPlanCode = "";
    /**
     * Must stay positive, because renderPlanCards divides each card's price by it to show the
     * monthly figure. It matches one of the chip values 1, 3, 6 or 12.
     */
    public int selectedMonths = 1;

    public final AuthRepository getRepository() {
        return (AuthRepository) repository.getValue();
    }

    // The views under the names the handlers use.
    public final TextView getMessage() {
        return messageView;
    }

    public final ProgressBar getProgress() {
        return progressBar;
    }

    public final List<Button> getButtons() {
        return actionButtons;
    }

    /**
     * Lets handlers that hold only the instance trigger the static renderer.
     */
    public final void renderPlans() {
        renderPlans(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below must exist in activity_plans. renderPlans throws an
        // uninitialized-property error for the status, detail and code views if it runs before
        // these assignments.
        setContentView(R.layout.activity_plans);
        statusView = findViewById(R.id.plans_status_text);
        detailView = findViewById(R.id.plans_detail_text);
        myCodeView = findViewById(R.id.plans_my_code_text);
        messageView = findViewById(R.id.plans_message_text);
        progressBar = findViewById(R.id.plans_progress);
        codeInput = findViewById(R.id.plans_code_input);
        // The list keeps a fixed order that matches the first four click indexes below, not
        // counting close.
        actionButtons = CollectionsKt.listOf(new Button[]{
                findViewById(R.id.plans_redeem_button),
                findViewById(R.id.plans_share_code_button),
                findViewById(R.id.plans_whatsapp_button),
                findViewById(R.id.plans_pay_button)
        });
        ((Button) findViewById(R.id.plans_close_button)).setOnClickListener(new PlansClickListener(this, 0));
        ((Button) findViewById(R.id.plans_redeem_button)).setOnClickListener(new PlansClickListener(this, 1));
        ((Button) findViewById(R.id.plans_share_code_button)).setOnClickListener(new PlansClickListener(this, 2));
        ((Button) findViewById(R.id.plans_whatsapp_button)).setOnClickListener(new PlansClickListener(this, 3));
        ((Button) findViewById(R.id.plans_pay_button)).setOnClickListener(new PlansClickListener(this, 4));
        ((Button) findViewById(R.id.plans_cancel_request_button)).setOnClickListener(new PlansClickListener(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation, so the plan data is
        // refreshed after the user comes back from another screen.
        launchLoad(c -> PlansReloadCoroutineKt.plansReloadCoroutine(this, c));
    }

    // Runs the given request in the activity's lifecycle scope.
    public final void launchLoad(Function1<? super Continuation<? super Unit>, ? extends Object> action) {
        // The lifecycle scope cancels the coroutine when the activity is destroyed. The given
        // action is not called directly here; it is passed into plansLoadCoroutine together with
        // this activity.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> PlansLoadCoroutineKt.plansLoadCoroutine(this, action, c));
    }

    // Fills the status, the request box and both pickers from the loaded subscription.
    public static final void renderPlans(PlansActivity activity) {
        Subscription subscription = activity.plansState;
        if (subscription != null) {
            TextView statusText = activity.statusView;
            if (statusText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("status");
                throw null;
            }
            // The checks run in a fixed order. A blocked status wins first. Next, a trial plan
            // with days left gets its own string. Otherwise any days left gives one string and
            // zero or fewer gives another. For example, status "active" with plan "trial" and
            // daysLeft 5 selects the trial string.
            statusText.setText(Intrinsics.areEqual((Object) subscription.status, (Object) "blocked") ? activity.getString(2131755520) : (subscription.daysLeft <= 0 || !Intrinsics.areEqual((Object) subscription.plan, (Object) "trial")) ? subscription.daysLeft > 0 ? activity.getString(2131755516) : activity.getString(2131755528) : activity.getString(2131755555));
            String requestPlanName = "";
            // The remaining-days line, for example with daysLeft 12, takes 12 as its format
            // argument. At zero or below a fixed text is used instead.
            String daysLine = subscription.daysLeft > 0 ? activity.getString(2131755525, Integer.valueOf(subscription.daysLeft)) : activity.getString(2131755542);
            Intrinsics.checkNotNull((Object) daysLine);
            String dueLine = "";
            // The due date is added only when both values are positive. paidUntil is read as epoch
            // milliseconds and formatted in the device locale as, for example, "3 Mar 2025".
            if (subscription.daysLeft > 0 && subscription.paidUntil > 0) {
                String dueDate = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(subscription.paidUntil));
                Intrinsics.checkNotNullExpressionValue(dueDate, "format(...)");
                dueLine = "\n" + activity.getString(2131755527, new Object[]{dueDate});
            }
            String tierLine = "";
            // The tier line is left out when tierName is blank. When present it shows the tier,
            // the staff count and the staff limit, and ends with a newline so the days line starts
            // below it.
            if (!StringsKt.isBlank(subscription.tierName)) {
                tierLine = activity.getString(R.string.plan_tier_line, subscription.tierName, Integer.valueOf(subscription.staffCount), Integer.valueOf(subscription.staffLimit)) + "\n";
            }
            TextView detailText = activity.detailView;
            if (detailText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("detail");
                throw null;
            }
            detailText.setText(tierLine + daysLine + dueLine);
            TextView codeText = activity.myCodeView;
            if (codeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("myCode");
                throw null;
            }
            codeText.setText(subscription.referralCode);
            activity.findViewById(R.id.plans_content).setVisibility(View.VISIBLE);
            Object match;
            // The default plan is the key of the plan whose name equals tierName. The search falls
            // back to "plus" when no name matches or the matched key is null or empty.
            if (activity.selectedPlanCode.length() == 0) {
                String planCode = "plus";
                Iterator planIterator = subscription.plans.iterator();
                while (true) {
                    if (!planIterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = planIterator.next();
                    if (Intrinsics.areEqual((Object) ((PlanRow) match).name, (Object) subscription.tierName)) {
                        break;
                    }
                }
                PlanRow currentPlan = (PlanRow) match;
                if (currentPlan != null) {
                    String key = currentPlan.key;
                    if (key != null) {
                        // An empty key is treated the same as a missing one, so the "plus"
                        // fallback stays in place.
                        if (key.length() == 0) {
                            key = null;
                        }
                        if (key != null) {
                            planCode = key;
                        }
                    }
                }
                activity.selectedPlanCode = planCode;
            }
            LinearLayout requestBox = (LinearLayout) activity.findViewById(R.id.request_box);
            PayRequest payRequest = subscription.request;
            // A request counts as recent when decidedAt is set and no more than 1,209,600,000 ms,
            // which is fourteen days, have passed since then. Rejected and approved boxes are
            // shown only while this holds.
            boolean recentlyDecided = payRequest != null && payRequest.decidedAt > 0 && System.currentTimeMillis() - payRequest.decidedAt < 1209600000L;
            Iterator requestIterator = subscription.plans.iterator();
            while (true) {
                if (!requestIterator.hasNext()) {
                    match = null;
                    break;
                }
                match = requestIterator.next();
                // The plan is looked up by the request's tier key. When there is no request, the
                // lookup compares against null, so a plan with a null key would match.
                if (Intrinsics.areEqual((Object) ((PlanRow) match).key, payRequest != null ? payRequest.tier : null)) {
                    break;
                }
            }
            PlanRow requestPlan = (PlanRow) match;
            // The display name prefers the matched plan's name and falls back to the raw tier key.
            // When neither exists, requestPlanName stays empty.
            String planName = (requestPlan == null || (planName = requestPlan.name) == null) ? payRequest != null ? payRequest.tier : null : planName;
            if (planName != null) {
                requestPlanName = planName;
            }
            TextView requestTitle = (TextView) activity.findViewById(R.id.request_title);
            TextView requestText = (TextView) activity.findViewById(R.id.request_text);
            // The cancel button is hidden first so that only the pending branch below can show it
            // again.
            activity.findViewById(R.id.plans_cancel_request_button).setVisibility(View.GONE);
            // The branches are checked in order: pending, then recently rejected, then recently
            // approved. Any other state, including no request at all, hides the box.
            if (payRequest != null && Intrinsics.areEqual((Object) payRequest.status, (Object) "pending")) {
                activity.styleStatusBox(requestBox, -3114, -3705088);
                requestTitle.setText(R.string.request_pending_title);
                Object[] requestArgs = new Object[3];
                String requestDate = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(payRequest.createdAt));
                requestArgs[0] = requestDate;
                requestArgs[1] = requestPlanName;
                Intrinsics.checkNotNullExpressionValue(requestDate, "format(...)");
                requestArgs[2] = payRequest.months;
                requestText.setText(activity.getString(R.string.request_pending_text, requestArgs));
                activity.findViewById(R.id.plans_cancel_request_button).setVisibility(View.VISIBLE);
                requestBox.setVisibility(View.VISIBLE);
            } else if (payRequest != null && Intrinsics.areEqual((Object) payRequest.status, (Object) "rejected") && recentlyDecided) {
                activity.styleStatusBox(requestBox, -269084, -3790808);
                requestTitle.setText(R.string.request_rejected_title);
                String reason = payRequest.reason;
                // A blank rejection reason is shown as "-" so the format string still gets an
                // argument.
                requestText.setText(activity.getString(R.string.request_rejected_text, StringsKt.isBlank(reason) ? "-" : reason));
                requestBox.setVisibility(View.VISIBLE);
            } else if (payRequest == null || !Intrinsics.areEqual((Object) payRequest.status, (Object) "approved") || !recentlyDecided) {
                requestBox.setVisibility(View.GONE);
            } else {
                activity.styleStatusBox(requestBox, -1837589, -14967206);
                requestTitle.setText(R.string.request_approved_title);
                requestText.setText(activity.getString(R.string.request_approved_text, requestPlanName));
                requestBox.setVisibility(View.VISIBLE);
            }
            // The chips and cards are rebuilt after selectedPlanCode has been settled above,
            // because both read it.
            activity.renderDurationOptions(subscription);
            activity.renderPlanCards(subscription);
            TextView feeText = (TextView) activity.findViewById(R.id.plans_fee_text);
            feeText.setText(subscription.feeText);
            // The fee line and the WhatsApp button are hidden when their server text is blank.
            feeText.setVisibility(StringsKt.isBlank(subscription.feeText) ? View.GONE : View.VISIBLE);
            activity.findViewById(R.id.plans_whatsapp_button).setVisibility(StringsKt.isBlank(subscription.whatsapp) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds one chip for each of 1, 3, 6 and 12 months. Prices come from the plan keyed "plus",
     * or from the first plan if none has that key. With no plans at all, the row is only cleared.
     */
    public final void renderDurationOptions(Subscription subscription) {
        Object match;
        LinearLayout durationRow = (LinearLayout) findViewById(R.id.plans_duration_row);
        // Clearing the row first keeps repeated renders from stacking duplicate chips.
        durationRow.removeAllViews();
        Iterator planIterator = subscription.plans.iterator();
        while (true) {
            if (!planIterator.hasNext()) {
                match = null;
                break;
            }
            match = planIterator.next();
            if (Intrinsics.areEqual((Object) ((PlanRow) match).key, (Object) "plus")) {
                break;
            }
        }
        PlanRow planRow = (PlanRow) match;
        if (planRow == null) {
            planRow = (PlanRow) CollectionsKt.firstOrNull(subscription.plans);
        }
        if (planRow == null) {
            return;
        }
        // The month options are fixed here. A plan without a price entry for some duration still
        // gets a chip for it.
        Iterator monthOptions = CollectionsKt.listOf(new Integer[]{1, 3, 6, 12}).iterator();
        while (monthOptions.hasNext()) {
            final int months = ((Number) monthOptions.next()).intValue();
            boolean selected = months == this.selectedMonths;
            Iterator monthlyIterator = planRow.prices.iterator();
            while (true) {
                if (!monthlyIterator.hasNext()) {
                    match = null;
                    break;
                }
                match = monthlyIterator.next();
                if (((Number) ((Pair) match).getFirst()).intValue() == 1) {
                    break;
                }
            }
            Pair monthlyPair = (Pair) match;
            // The one-month price is the base for the saving. Without it, monthly is 0 and no
            // saving is shown.
            long monthly = monthlyPair != null ? ((Number) monthlyPair.getSecond()).longValue() : 0L;
            Iterator durationIterator = planRow.prices.iterator();
            while (true) {
                if (!durationIterator.hasNext()) {
                    match = null;
                    break;
                }
                match = durationIterator.next();
                if (((Number) ((Pair) match).getFirst()).intValue() == months) {
                    break;
                }
            }
            Pair durationPair = (Pair) match;
            long discounted = durationPair != null ? ((Number) durationPair.getSecond()).longValue() : 0L;
            // The saving compares the duration's price with the monthly price times the months,
            // before any subscription discount. For example, monthly 10000 and 3 months at 27000
            // gives 1 − 27000/30000 = 0.1, so 10%. One-month chips always get 0.
            int savePercent = (monthly <= 0 || months <= 1) ? 0 : (int) Math.round((1.0d - (((double) discounted) / ((double) (monthly * ((long) months))))) * 100.0d);
            String label = months == 1 ? getString(R.string.duration_one_month) : getString(R.string.duration_months, Integer.valueOf(months));
            Intrinsics.checkNotNull((Object) label);
            TextView option = new TextView(this);
            if (savePercent > 0) {
                label = label + "\n" + getString(R.string.save_percent, Integer.valueOf(savePercent));
            }
            option.setText(label);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(14.0f);
            option.setTypeface(option.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL);
            // A selected chip gets white text (-1) on the accent fill. Other chips get the primary
            // text color on the card background.
            option.setTextColor(selected ? -1 : ContextCompat.getColor(option.getContext(), R.color.text_primary));
            option.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
            option.setMinimumWidth(dpToPx(84));
            GradientDrawable optionBackground = new GradientDrawable();
            optionBackground.setCornerRadius(getDensity() * 40);
            optionBackground.setColor(
                    selected ? ContextCompat.getColor(option.getContext(), R.color.accent) : ContextCompat.getColor(option.getContext(), R.color.card_background));
            optionBackground.setStroke(!selected ? dpToPx(1) : dpToPx(1), ContextCompat.getColor(option.getContext(), !selected ? R.color.outline : R.color.accent));
            option.setBackground(optionBackground);
            // Each chip hands its own month count to the listener.
            option.setOnClickListener(new ActionClickListener(this, months, 2));
            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            optionParams.setMarginEnd(dpToPx(8));
            durationRow.addView(option, optionParams);
        }
    }

    public final void renderPlanCards(Subscription subscription) {
        Object match;
        LinearLayout cardRow = (LinearLayout) findViewById(R.id.plans_card_row);
        cardRow.removeAllViews();
        // Card width is 72% of the screen width, capped at 300 dp. For example, 1080 px at density
        // 3 gives min(777, 900) = 777 px.
        int cardWidth = Math.min((int) (((float) getResources().getDisplayMetrics().widthPixels) * 0.72d), dpToPx(300));
        PayRequest payRequest = subscription.request;
        // A pending request disables the pay button and replaces any hint with the pending text.
        boolean requestPending = Intrinsics.areEqual((Object) (payRequest != null ? payRequest.status : null), (Object) "pending");
        String hint = "";
        for (PlanRow planRow : subscription.plans) {
            boolean selected = Intrinsics.areEqual((Object) planRow.key, (Object) this.selectedPlanCode);
            // Compares the account's current staff count against this plan's limit. The result
            // only matters for the selected card's hint.
            boolean overLimit = subscription.staffCount > planRow.staffLimit;
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18));
            GradientDrawable cardBackground = new GradientDrawable();
            cardBackground.setCornerRadius(getDensity() * 20);
            cardBackground.setColor(ContextCompat.getColor(card.getContext(), R.color.card_background));
            cardBackground.setStroke(
                    selected ? dpToPx(2) : dpToPx(1), ContextCompat.getColor(card.getContext(), !selected ? R.color.outline : R.color.plan_selected_stroke));
            card.setBackground(cardBackground);
            // The elevation is in pixels, so it is scaled by density: 6 dp when the card is
            // selected and 1 dp otherwise.
            card.setElevation((selected ? 6 : 1) * getDensity());
            // Tapping a card passes its PlanRow to the listener.
            card.setOnClickListener(new DataClickListener(this, planRow, 3));
            LinearLayout header = new LinearLayout(this);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            TextView nameText = new TextView(this);
            nameText.setText(planRow.name);
            nameText.setTextSize(20.0f);
            nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
            nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color.text_primary));
            header.addView(nameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            // "Current" goes only to the plan named like the tier while days remain. Otherwise the
            // "plus" plan is marked recommended, and other plans get no badge.
            if (Intrinsics.areEqual((Object) planRow.name, (Object) subscription.tierName) && subscription.daysLeft > 0) {
                match = new Pair(getString(R.string.plan_badge_current), Integer.valueOf(ContextCompat.getColor(this, R.color.positive)));
            } else if (Intrinsics.areEqual((Object) planRow.key, (Object) "plus")) {
                match = new Pair(getString(R.string.plan_badge_recommended), Integer.valueOf(ContextCompat.getColor(this, R.color.plan_badge_plus)));
            } else {
                match = null;
            }
            Pair badge = (Pair) match;
            if (badge != null) {
                TextView badgeText = new TextView(this);
                badgeText.setText((CharSequence) badge.getFirst());
                badgeText.setTextSize(11.0f);
                badgeText.setTypeface(badgeText.getTypeface(), Typeface.BOLD);
                // The text color is chosen by comparing the badge color with the recommended
                // color. The recommended badge gets -12964864 and others get white (-1).
                badgeText.setTextColor(
                        ((Number) badge.getSecond()).intValue() != ContextCompat.getColor(badgeText.getContext(), R.color.plan_badge_plus) ? -1 : -12964864);
                badgeText.setPadding(dpToPx(10), dpToPx(3), dpToPx(10), dpToPx(3));
                GradientDrawable badgeBackground = new GradientDrawable();
                badgeBackground.setCornerRadius(getDensity() * 20);
                badgeBackground.setColor(((Number) badge.getSecond()).intValue());
                badgeText.setBackground(badgeBackground);
                header.addView(badgeText);
            }
            card.addView(header);
            // The shown price applies the subscription discount and rounding for the selected
            // month count.
            long price = computePrice(planRow, this.selectedMonths);
            Iterator priceIterator = planRow.prices.iterator();
            while (true) {
                if (!priceIterator.hasNext()) {
                    match = null;
                    break;
                }
                match = priceIterator.next();
                if (((Number) ((Pair) match).getFirst()).intValue() == 1) {
                    break;
                }
            }
            Pair monthlyPair = (Pair) match;
            // The undiscounted total is the one-month price times the selected months. For
            // example, 10000 × 6 = 60000.
            long fullPrice = (monthlyPair != null ? ((Number) monthlyPair.getSecond()).longValue() : 0) * ((long) this.selectedMonths);
            // Shows the struck-through total, the saving badge and the you-save line only when the
            // computed price is below that total. A plan with no one-month price therefore never
            // shows them.
            boolean discounted = fullPrice > price;
            if (discounted) {
                LinearLayout strikeRow = new LinearLayout(this);
                strikeRow.setOrientation(LinearLayout.HORIZONTAL);
                strikeRow.setGravity(Gravity.CENTER_VERTICAL);
                strikeRow.setPadding(0, dpToPx(10), 0, 0);
                TextView fullPriceText = new TextView(strikeRow.getContext());
                fullPriceText.setText(formatAmount(fullPrice).concat(" BHD"));
                fullPriceText.setTextSize(15.0f);
                fullPriceText.setTextColor(ContextCompat.getColor(fullPriceText.getContext(), R.color.text_secondary));
                fullPriceText.setPaintFlags(fullPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                fullPriceText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                strikeRow.addView(fullPriceText);
                TextView saveText = new TextView(strikeRow.getContext());
                // For example, a full price of 30000 and a price of 24000 give 1 − 0.8 = 20%.
                saveText.setText(getString(R.string.save_percent, Integer.valueOf((int) Math.round((1.0d - (((double) price) / ((double) fullPrice))) * 100))));
                saveText.setTextSize(12.0f);
                saveText.setTypeface(saveText.getTypeface(), Typeface.BOLD);
                saveText.setTextColor(-1);
                saveText.setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(2));
                GradientDrawable saveBackground = new GradientDrawable();
                saveBackground.setCornerRadius(getDensity() * 6);
                saveBackground.setColor(-2544352);
                saveText.setBackground(saveBackground);
                saveText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                saveParams.setMarginStart(dpToPx(8));
                strikeRow.addView(saveText, saveParams);
                card.addView(strikeRow);
            }
            TextView priceText = new TextView(this);
            priceText.setText(formatAmount(price).concat(" BHD"));
            priceText.setTextSize(28.0f);
            priceText.setTypeface(priceText.getTypeface(), Typeface.BOLD);
            priceText.setTextColor(ContextCompat.getColor(priceText.getContext(), R.color.accent));
            // The top padding is reduced to 2 dp when the struck-through row already sits above
            // the price.
            priceText.setPadding(0, dpToPx(discounted ? 2 : 10), 0, 0);
            if (discounted) {
                // The struck row is hidden from accessibility, so this description states both
                // amounts on the price itself.
                priceText.setContentDescription(
                        getString(
                                R.string.plan_price_description, formatAmount(fullPrice), formatAmount(price)));
            }
            card.addView(priceText);
            TextView perMonthText = new TextView(this);
            // The per-month amount uses integer division, so a price of 24005 over 3 months shows
            // 8001, or "8.001".
            perMonthText.setText(getString(R.string.plan_card_months, Integer.valueOf(this.selectedMonths)) + " \u00b7 " + getString(R.string.plan_per_month, formatAmount(price / this.selectedMonths)));
            perMonthText.setTextSize(13.0f);
            perMonthText.setTextColor(ContextCompat.getColor(perMonthText.getContext(), R.color.text_secondary));
            card.addView(perMonthText);
            if (discounted) {
                TextView savingsText = new TextView(this);
                savingsText.setText(getString(R.string.plan_you_save, formatAmount(fullPrice - price)));
                savingsText.setTextSize(13.0f);
                savingsText.setTypeface(savingsText.getTypeface(), Typeface.BOLD);
                savingsText.setTextColor(ContextCompat.getColor(savingsText.getContext(), R.color.positive));
                savingsText.setPadding(0, dpToPx(2), 0, 0);
                card.addView(savingsText);
            }
            Subscription current = this.plansState;
            // Reads plansState rather than the subscription argument. A note is added to every
            // card whenever a discount percent is set.
            if ((current != null ? current.discountPercent : 0) > 0) {
                TextView discountText = new TextView(this);
                Subscription latest = this.plansState;
                discountText.setText(getString(R.string.plan_discount_included, Integer.valueOf(latest != null ? latest.discountPercent : 0)));
                discountText.setTextSize(12.0f);
                discountText.setTextColor(ContextCompat.getColor(discountText.getContext(), R.color.positive));
                card.addView(discountText);
            }
            View divider = new View(this);
            divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.outline));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
            dividerParams.topMargin = dpToPx(14);
            dividerParams.bottomMargin = dpToPx(10);
            card.addView(divider, dividerParams);
            String staffLine;
            // A staff limit of 0 shows a "no staff" text instead of "up to 0".
            if (planRow.staffLimit == 0) {
                staffLine = getString(R.string.plan_staff_none);
            } else {
                staffLine = getString(R.string.plan_staff_up_to, Integer.valueOf(planRow.staffLimit));
            }
            Intrinsics.checkNotNull((Object) staffLine);
            for (String benefit : (List<String>) CollectionsKt.listOf(new String[]{getString(R.string.plan_benefit_alerts), getString(R.string.plan_benefit_history), staffLine})) {
                TextView benefitText = new TextView(this);
                benefitText.setText("✓  " + benefit);
                benefitText.setTextSize(14.0f);
                benefitText.setTextColor(ContextCompat.getColor(benefitText.getContext(), R.color.text_primary));
                benefitText.setPadding(0, dpToPx(3), 0, dpToPx(3));
                card.addView(benefitText);
            }
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardParams.setMarginEnd(dpToPx(12));
            cardParams.bottomMargin = dpToPx(8);
            cardRow.addView(card, cardParams);
            // Only the selected card can set the over-limit hint. If several cards shared the
            // selected key, the last one would win.
            if (selected && overLimit) {
                hint = getString(R.string.plan_over_limit, Integer.valueOf(subscription.staffCount), planRow.name, Integer.valueOf(planRow.staffLimit));
                Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
            }
        }
        // The pending hint overrides any over-limit hint.
        if (requestPending) {
            hint = getString(R.string.plan_hint_pending);
            Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
        }
        TextView hintText = (TextView) findViewById(R.id.plans_hint_text);
        hintText.setText(hint);
        // An empty hint hides the view so it takes no space.
        hintText.setVisibility(hint.length() == 0 ? View.GONE : View.VISIBLE);
        Iterator planIterator = subscription.plans.iterator();
        while (true) {
            if (!planIterator.hasNext()) {
                match = null;
                break;
            }
            match = planIterator.next();
            if (Intrinsics.areEqual((Object) ((PlanRow) match).key, (Object) this.selectedPlanCode)) {
                break;
            }
        }
        PlanRow selectedPlan = (PlanRow) match;
        Button payButton = (Button) findViewById(R.id.plans_pay_button);
        boolean canSubscribe = false;
        // Pay is enabled only when the selected key matches a plan, no request is pending, the
        // staff count fits that plan's limit and the status is not "blocked".
        if (selectedPlan != null && !requestPending && subscription.staffCount <= selectedPlan.staffLimit && !Intrinsics.areEqual((Object) subscription.status, (Object) "blocked")) {
            canSubscribe = true;
        }
        payButton.setEnabled(canSubscribe);
    }

    /**
     * The title inside the box takes the stroke color, so each of the three request states keeps
     * its border and heading in the same color.
     */
    public final void styleStatusBox(LinearLayout box, int fillColor, int accentColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getDensity() * 16);
        background.setColor(fillColor);
        background.setStroke(dpToPx(1), accentColor);
        box.setBackground(background);
        ((TextView) box.findViewById(R.id.request_title)).setTextColor(accentColor);
    }

    // Applies the subscription discount and rounds the result to a multiple of 5.
    public final long computePrice(PlanRow planRow, int months) {
        Object match;
        Iterator priceIterator = planRow.prices.iterator();
        while (true) {
            if (!priceIterator.hasNext()) {
                match = null;
                break;
            }
            match = priceIterator.next();
            if (((Number) ((Pair) match).getFirst()).intValue() == months) {
                break;
            }
        }
        Pair priceEntry = (Pair) match;
        Subscription subscription = this.plansState;
        // The product is taken in longs before the division. For example, price 10003 with 10% off
        // gives 10003 × 90 / 100 = 9002.7, then 9002.7 / 5 = 1800.54, which rounds to 1801 and
        // gives 9005. A missing price entry gives 0.
        return ((long) Math.round((((double) ((priceEntry != null ? ((Number) priceEntry.getSecond()).longValue() : 0) * ((long) (100 - (subscription != null ? subscription.discountPercent : 0))))) / 100.0d) / 5.0d)) * 5;
    }

    /**
     * Amounts are stored in thousandths. For example, 9005 becomes "9.005". The English locale
     * keeps the decimal point a dot.
     */
    public static String formatAmount(long amount) {
        return String.format(Locale.ENGLISH, "%.3f", ((double) amount) / 1000.0d);
    }

    /**
     * The cast truncates, so 1 dp at density 2.625 becomes 2 px.
     */
    public final int dpToPx(int dp) {
        return (int) (((float) dp) * getDensity());
    }

    /**
     * Read fresh each call from the current resources.
     */
    public final float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
