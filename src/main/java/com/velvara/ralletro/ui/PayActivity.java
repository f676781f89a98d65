/*
 * Shows a subscription payment screen and lets the user pick a receipt image to submit. onCreate
 * binds the views, reads the tier name, month count, amount in fils and payee details from intent
 * extras with defaults, formats the amount, styles the step cards through applyCardStyle, and
 * attaches click listeners. Picking a receipt goes through pickLauncher, which uses the GetContent
 * contract and delivers its result to ReceiptResultCallback. When no payee number is given, the
 * number and copy controls are hidden and picking is disabled.
 */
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
import com.velvara.ralletro.R;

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

public final class PayActivity extends LockActivity {
    /**
     * A fixed set of four image MIME type strings, with both image/jpeg and image/jpg listed.
     */
    public static final Set ALLOWED_IMAGE_TYPES = SetsKt.setOf(new String[]{"image/jpeg", "image/jpg", "image/png", "image/webp"});

    public final Lazy viewModel = LazyKt.lazy(new ContextRunnable(this, 6));

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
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
     * A highlighted view gets a filled oval in the positive color. Any other view gets a rectangle
     * with an 18 dp corner radius, the card background color and a 1 dp outline, converted to
     * pixels by screen density. For example, at density 2.75 the radius is 49.5 px and the stroke
     * is (int) 2.75 = 2 px.
     */
    public final void applyCardStyle(View view, boolean highlighted) {
        GradientDrawable drawable = new GradientDrawable();
        if (highlighted) {
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ContextCompat.getColor(this, R.color.positive));
        } else {
            drawable.setCornerRadius(18 * getResources().getDisplayMetrics().density);
            drawable.setColor(ContextCompat.getColor(this, R.color.card_background));
            drawable.setStroke((int) (1 * getResources().getDisplayMetrics().density), ContextCompat.getColor(this, R.color.outline));
        }
        view.setBackground(drawable);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pay);

        View previewView = findViewById(R.id.pay_receipt_preview);
        this.receiptPreview = (ImageView) previewView;

        View pickButtonView = findViewById(R.id.pay_pick_button);
        this.pickButton = (Button) pickButtonView;

        View removeButtonView = findViewById(R.id.pay_remove_button);
        this.removeButton = (Button) removeButtonView;

        View submitButtonView = findViewById(R.id.pay_submit_button);
        this.submitButton = (Button) submitButtonView;

        View messageView = findViewById(R.id.pay_message_text);
        this.messageText = (TextView) messageView;

        View progressView = findViewById(R.id.pay_progress);
        this.progressView = progressView;

        // Missing text extras become empty strings, a missing months value becomes 1, and a
        // missing fils value becomes 0.
        String tierName = getIntent().getStringExtra("tierName");
        if (tierName == null) {
            tierName = "";
        }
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

        ((TextView) findViewById(R.id.pay_tier_text)).setText(getString(R.string.pay_title, tierName, months));
        // The amount arrives in fils and is divided by 1000 to three decimals. The English locale
        // keeps "." as the decimal mark whatever the device locale is, so 12500 shows as "12.500
        // BHD". The same string is reused in the payee instruction below.
        String formattedAmount = String.format(Locale.ENGLISH, "%.3f BHD", new Object[]{fils / 1000.0});
        ((TextView) findViewById(R.id.pay_amount_text)).setText(formattedAmount);

        // The two step cards get the rounded style and the step badge gets the oval style.
        View sendCard = findViewById(R.id.pay_step_send_card);
        applyCardStyle(sendCard, false);
        View receiptCard = findViewById(R.id.pay_step_receipt_card);
        applyCardStyle(receiptCard, false);
        View badgeView = findViewById(R.id.pay_step_badge);
        applyCardStyle(badgeView, true);

        // isBlank treats both empty and whitespace-only numbers as missing. In that case there is
        // nothing to copy, and the pick button is disabled so that no receipt can be chosen.
        if (StringsKt.isBlank(payNumber)) {
            ((TextView) findViewById(R.id.pay_payee_text)).setText(R.string.pay_no_number);
            ((TextView) findViewById(R.id.pay_number_text)).setVisibility(View.GONE);
            findViewById(R.id.pay_copy_number).setVisibility(View.GONE);
            Button buttonPick = this.pickButton;
            if (buttonPick != null) {
                buttonPick.setEnabled(false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pick");
                throw null;
            }
        } else {
            // A blank payee name falls back to a fixed default label in the instruction text.
            String displayPayName = StringsKt.isBlank(payName) ? "BenefitPay" : payName;
            ((TextView) findViewById(R.id.pay_payee_text)).setText(getString(R.string.pay_instruction, displayPayName, formattedAmount));
            ((TextView) findViewById(R.id.pay_number_text)).setText(payNumber);
            // The copy control's listener carries the payee number it will act on.
            findViewById(R.id.pay_copy_number).setOnClickListener(new DataClickListener(this, payNumber, 2));
        }

        TextView noteText = (TextView) findViewById(R.id.pay_note_text);
        noteText.setText(payNote);
        // The note line is hidden when the note is blank and shown otherwise.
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
            // The submit listener keeps the month count read from the intent.
            buttonSubmit.setOnClickListener(new ActionClickListener(this, months, 1));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("submit");
            throw null;
        }

        ((Button) findViewById(R.id.back_button)).setOnClickListener(new PayClickListener(this, 2));
        ((Button) findViewById(R.id.pay_cancel_button)).setOnClickListener(new PayClickListener(this, 3));
    }
}
