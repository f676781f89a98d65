/*
 * Device-transfer screen whose views are built in code inside a scroll view: a title, an
 * explanation, two buttons driven by TransferActivityAction and an info line kept for setInfoText.
 * onCreate ends by launching transferLoadCoroutine in the lifecycle scope. showQrCode swaps in a
 * new QR image sized to 70% of the screen width and restarts the ActivityTimer countdown. A
 * scanner launcher is registered when the activity is constructed, and onDestroy cancels the timer
 * and removes any listener registration.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

import callbacks.TransferScanCallback;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import app.lockscreen.LockActivity;

import app.ui.handlers.CallbackClickListener;
import app.ui.handlers.ActivityTimer;
import app.ui.handlers.TransferActivityAction;
import app.ui.handlers.TransferLoadCoroutineKt;

import com.google.firebase.firestore.ListenerRegistration;

import com.journeyapps.barcodescanner.ScanContract;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Lazy;

import app.api.AuthRepository;
import com.velvara.ralletro.R;

import branches.BranchRepository;

/**
 * Device-transfer screen, built in code: a title, two option buttons, an info line
 * and a QR code shown together with a countdown timer.
 */
public final class TransferActivity extends LockActivity {
    /**
     * Built on the first getValue call by TransferActivityAction and then cached.
     */
    public final Lazy<AuthRepository> lazyRepo = LazyKt.lazy(new TransferActivityAction(this, 0));
    public LinearLayout column;
    public ImageView qrImage;
    public TextView info;
    /**
     * Removed in onDestroy when it is set.
     */
    public ListenerRegistration subscription;

    /** The current QR payload. */
    public String shopId = "";
    /**
     * Kept so that showQrCode and onDestroy can cancel the running countdown.
     */
    public CountDownTimer refreshTimer;

    /** Launcher for the QR scanner. */
    public final ActivityResultLauncher scanLauncher =
            registerForActivityResult(new ScanContract(), new TransferScanCallback(this, 11));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels; at density 3.0 this gives 60 px on each side.
        int padding = (int) (20 * density);
        column.setPadding(padding, padding, padding, padding);
        this.column = column;

        ScrollView scrollView = new ScrollView(this);
        // The column goes inside a ScrollView, so the added rows and the QR image can scroll when
        // they exceed the screen.
        scrollView.addView(this.column);
        setContentView(scrollView);

        LinearLayout titleParent = this.column;
        TextView title = new TextView(this);
        title.setText(R.string.transfer_title);
        title.setTextSize(22.0f);
        // The bottom padding is 16 raw pixels and is not scaled by density.
        title.setPadding(0, 0, 0, 16);
        titleParent.addView(title);
        addTextRow(R.string.transfer_explanation);
        Function0 thisPhoneAction = new TransferActivityAction(this, 1);
        addButton(R.string.transfer_send_button, thisPhoneAction);
        Function0 anotherPhoneAction = new TransferActivityAction(this, 2);
        addButton(R.string.transfer_receive_button, anotherPhoneAction);
        // Passing 0 leaves the row empty; the view is kept as info so setInfoText can fill it
        // later.
        this.info = addTextRow(0);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> TransferLoadCoroutineKt.transferLoadCoroutine(this, c));
    }

    public final void addButton(int labelRes, final Function0 action) {
        final LinearLayout column = this.column;
        Button button = new Button(this);
        button.setText(labelRes);
        button.setOnClickListener(new CallbackClickListener(4, action));
        column.addView(button);
    }

    public final TextView addTextRow(int textRes) {
        TextView row = new TextView(this);
        // 0 is never a valid resource id, so it means the row starts with no text.
        if (textRes != 0) {
            row.setText(textRes);
        }
        row.setTextSize(15f);
        row.setPadding(0, 12, 0, 12);
        // Each row is appended to the end of the column, so rows appear in call order.
        column.addView(row);
        return row;
    }

    public final void setInfoText(int textRes) {
        info.setText(textRes);
    }

    /** Shows a QR code for [payload] and restarts the countdown timer. */
    public static final void showQrCode(TransferActivity activity, String payload) {
        // The square side is 70% of the screen width with integer math; a 1080 px width gives 756.
        int size = activity.getResources().getDisplayMetrics().widthPixels * 7 / 10;
        Bitmap bitmap = BranchRepository.createQrBitmap(size, size, payload);
        ImageView previous = activity.qrImage;
        // Removing the earlier image keeps only one QR code on screen, and the new one goes at the
        // end of the column.
        if (previous != null) {
            activity.column.removeView(previous);
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        image.setLayoutParams(params);
        activity.qrImage = image;

        activity.column.addView(image);
        CountDownTimer countDownTimer = activity.refreshTimer;
        // The old timer is cancelled before being replaced, so two countdowns never run at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        activity.refreshTimer =
                new ActivityTimer(
                                activity, 1)
                        .start();
    }

    @Override
    public final void onDestroy() {
        // Both the timer and the registration may be null if no QR code was shown or no listener
        // was set, so each is checked first.
        CountDownTimer countDownTimer = this.refreshTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ListenerRegistration current = this.subscription;
        if (current != null) {
            current.remove();
        }
        super.onDestroy();
    }
}
