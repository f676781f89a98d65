package com.velvara.ralletro.ui;

import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import callbacks.ReceiptResultCallback;

import kotlin.collections.SetsKt;

import app.hooks.ContextRunnable;

import kotlin.text.StringsKt;

import app.lockscreen.LockActivity;

import app.ui.handlers.CachedImage;
import app.ui.handlers.PayClickListener;
import app.ui.handlers.ActionClickListener4;
import app.ui.handlers.ActionClickListener;

import androidx.activity.result.contract.ActivityResultContracts;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Locale;
import java.util.Set;

import kotlin.Lazy;

/**
 * Payment screen for a subscription tier. It shows the amount and payee details and takes a
 * receipt image before submitting.
 */
public final class PayActivity extends LockActivity {
    /**
     * "image/jpg" is listed next to "image/jpeg", so either type string is accepted.
     */
    public static final Set ALLOWED_IMAGE_TYPES = SetsKt.setOf(new String[]{"image/jpeg", "image/jpg", "image/png", "image/webp"});

    public final Lazy viewModel = LazyKt.lazy(new ContextRunnable(this, 6));

    public final ActivityResultLauncher pickLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ReceiptResultCallback(this, 9));

    public ImageView receiptPreview;
    public CachedImage selectedMethod;
    public boolean receiptPicked;
    public boolean busy;
    public Button pickButton;
    public Button removeButton;
    public Button submitButton;
    public TextView titleText;
    public View receiptContainer;

    /**
     * When highlighted, the view gets an oval (shape 1) with no stroke. Otherwise it gets a
     * rectangle with 18 dp corners and a 1 dp stroke. At density 2.75 the radius is 49.5 px and
     * the stroke truncates to 2 px.
     */
    public final void applyCardStyle(View view, boolean highlighted) {
        GradientDrawable drawable = new GradientDrawable();
        if (highlighted) {
            drawable.setShape(1);
            drawable.setColor(ContextCompat.getColor(this, 2131034888));
        } else {
            drawable.setCornerRadius(18 * getResources().getDisplayMetrics().density);
            drawable.setColor(ContextCompat.getColor(this, 2131034889));
            drawable.setStroke((int) (1 * getResources().getDisplayMetrics().density), ContextCompat.getColor(this, 2131034883));
        }
        view.setBackground(drawable);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131427362);

        View view = findViewById(2131231153);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.receiptPreview = (ImageView) view;

        View view2 = findViewById(2131230849);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        this.pickButton = (Button) view2;

        View view3 = findViewById(2131230853);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(...)");
        this.removeButton = (Button) view3;

        View view4 = findViewById(2131230864);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(...)");
        this.submitButton = (Button) view4;

        View view5 = findViewById(2131231151);
        Intrinsics.checkNotNullExpressionValue(view5, "findViewById(...)");
        this.titleText = (TextView) view5;

        View view6 = findViewById(2131231154);
        Intrinsics.checkNotNullExpressionValue(view6, "findViewById(...)");
        this.receiptContainer = view6;

        String tierName = getIntent().getStringExtra("tierName");
        if (tierName == null) {
            tierName = "";
        }
        // Defaults apply when the extras are missing: 1 month and 0 fils, which shows "0.000 BHD".
        int months = getIntent().getIntExtra("months", 1);
        long fils = getIntent().getLongExtra("fils", 0L);
        
        String payName = getIntent().getStringExtra("payName");
        if (payName == null) {
            payName = "";
        }
        String payNumber = getIntent().getStringExtra("payNumber");
        if (payNumber == null) {
            payNumber = "";
        }
        String payNote = getIntent().getStringExtra("payNote");
        if (payNote == null) {
            payNote = "";
        }

        ((TextView) findViewById(2131231160)).setText(getString(2131755494, new Object[]{tierName, months}));
        // The amount is in fils with 1000 per unit and shown to three decimals. For example, 2500
        // becomes "2.500 BHD". Locale.ENGLISH keeps the dot separator whatever the device locale.
        String formattedAmount = String.format(Locale.ENGLISH, "%.3f BHD", new Object[]{fils / 1000.0});
        ((TextView) findViewById(2131231149)).setText(formattedAmount);

        View view7 = findViewById(2131231157);
        Intrinsics.checkNotNullExpressionValue(view7, "findViewById(...)");
        applyCardStyle(view7, false);
        View view8 = findViewById(2131231159);
        Intrinsics.checkNotNullExpressionValue(view8, "findViewById(...)");
        applyCardStyle(view8, false);
        View view9 = findViewById(2131231156);
        Intrinsics.checkNotNullExpressionValue(view9, "findViewById(...)");
        applyCardStyle(view9, true);

        // In this branch the number and its tap target are hidden and the pick button is disabled,
        // so no receipt can be chosen. The pick listener set later stays inert.
        if (StringsKt.isBlank(payNumber)) {
            ((TextView) findViewById(2131231161)).setText(2131755483);
            ((TextView) findViewById(2131231162)).setVisibility(8);
            findViewById(2131230834).setVisibility(8);
            Button buttonPick = this.pickButton;
            if (buttonPick != null) {
                buttonPick.setEnabled(false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pick");
                throw null;
            }
        } else {
            // The name line also embeds the formatted amount.
            String displayPayName = StringsKt.isBlank(payName) ? "BenefitPay" : payName;
            ((TextView) findViewById(2131231161)).setText(getString(2131755496, new Object[]{displayPayName, formattedAmount}));
            ((TextView) findViewById(2131231162)).setText(payNumber);
            findViewById(2131230834).setOnClickListener(new ActionClickListener4(this, payNumber, 2));
        }

        TextView textView = (TextView) findViewById(2131231152);
        textView.setText(payNote);
        // The note view is hidden under the same test used for the payee number.
        textView.setVisibility(StringsKt.isBlank(payNote) ? 8 : 0);

        Button buttonPick = this.pickButton;
        if (buttonPick != null) {
            buttonPick.setOnClickListener(new PayClickListener(this, 0));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pick");
            throw null;
        }

        Button buttonRemove = this.removeButton;
        if (buttonRemove != null) {
            buttonRemove.setOnClickListener(new PayClickListener(this, 1));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("remove");
            throw null;
        }

        Button buttonSubmit = this.submitButton;
        if (buttonSubmit != null) {
            // The submit listener receives the month count from the intent.
            buttonSubmit.setOnClickListener(new ActionClickListener(this, months, 1));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("submit");
            throw null;
        }

        ((Button) findViewById(2131230825)).setOnClickListener(new PayClickListener(this, 2));
        ((Button) findViewById(2131230837)).setOnClickListener(new PayClickListener(this, 3));
    }
}
