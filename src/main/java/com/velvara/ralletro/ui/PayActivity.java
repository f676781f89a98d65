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
import app.ui.handlers.DataClickListener;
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
    public CachedImage selectedReceipt;
    public boolean receiptPicked;
    public boolean busy;
    public Button pickButton;
    public Button removeButton;
    public Button submitButton;
    public TextView messageText;
    public View progressView;

    /**
     * When highlighted, the view gets an oval (shape 1) with no stroke. Otherwise it gets a
     * rectangle with 18 dp corners and a 1 dp stroke. At density 2.75 the radius is 49.5 px and
     * the stroke truncates to 2 px.
     */
    public final void applyCardStyle(View view, boolean highlighted) {
        GradientDrawable drawable = new GradientDrawable();
        if (highlighted) {
            drawable.setShape(GradientDrawable.OVAL);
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

        View previewView = findViewById(2131231153);
        this.receiptPreview = (ImageView) previewView;

        View pickButtonView = findViewById(2131230849);
        this.pickButton = (Button) pickButtonView;

        View removeButtonView = findViewById(2131230853);
        this.removeButton = (Button) removeButtonView;

        View submitButtonView = findViewById(2131230864);
        this.submitButton = (Button) submitButtonView;

        View messageView = findViewById(2131231151);
        this.messageText = (TextView) messageView;

        View progressView = findViewById(2131231154);
        this.progressView = progressView;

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

        ((TextView) findViewById(2131231160)).setText(getString(2131755494, tierName, months));
        // The amount is in fils with 1000 per unit and shown to three decimals. For example, 2500
        // becomes "2.500 BHD". Locale.ENGLISH keeps the dot separator whatever the device locale.
        String formattedAmount = String.format(Locale.ENGLISH, "%.3f BHD", new Object[]{fils / 1000.0});
        ((TextView) findViewById(2131231149)).setText(formattedAmount);

        View sendCard = findViewById(2131231157);
        applyCardStyle(sendCard, false);
        View receiptCard = findViewById(2131231159);
        applyCardStyle(receiptCard, false);
        View badgeView = findViewById(2131231156);
        applyCardStyle(badgeView, true);

        // In this branch the number and its tap target are hidden and the pick button is disabled,
        // so no receipt can be chosen. The pick listener set later stays inert.
        if (StringsKt.isBlank(payNumber)) {
            ((TextView) findViewById(2131231161)).setText(2131755483);
            ((TextView) findViewById(2131231162)).setVisibility(View.GONE);
            findViewById(2131230834).setVisibility(View.GONE);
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
            ((TextView) findViewById(2131231161)).setText(getString(2131755496, displayPayName, formattedAmount));
            ((TextView) findViewById(2131231162)).setText(payNumber);
            findViewById(2131230834).setOnClickListener(new DataClickListener(this, payNumber, 2));
        }

        TextView noteText = (TextView) findViewById(2131231152);
        noteText.setText(payNote);
        // The note view is hidden under the same test used for the payee number.
        noteText.setVisibility(StringsKt.isBlank(payNote) ? View.GONE : View.VISIBLE);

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
