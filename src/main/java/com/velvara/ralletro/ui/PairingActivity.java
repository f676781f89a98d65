/*
 * Shows a staff member a pairing code, both as a QR image and as grouped text, and listens to that
 * staff member's Firestore document while the screen is open. onCreate needs the "shop" and
 * "staff" intent extras and finishes at once if either is missing. Otherwise it builds a
 * StaffRepository, registers a snapshot listener on the staff document and requests the first
 * code. requestNewCode hides the new-code button and launches the pairingCode job. showPairingCode
 * draws the result and restarts the countdown timer, and clearQrCode blanks the display. onDestroy
 * cancels the timer and removes the listener that onCreate registered.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.api.StaffRepository;

import pairing.PairingPollJob;

import app.lockscreen.LockActivity;

import app.staff.alerts.StaffUpdateListener;

import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.PairingCodeJobKt;
import app.ui.handlers.ActivityTimer;

import com.google.firebase.firestore.ListenerRegistration;
import com.velvara.ralletro.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import crypto.secure.SecurePrefs;

import branches.BranchRepository;

public final class PairingActivity extends LockActivity {
    public ImageView qrImage;
    public TextView codeText;
    public TextView statusText;
    public Button newCodeButton;
    /**
     * Repository scoped to the shop id from the intent and built with a SecurePrefs instance.
     */
    public StaffRepository repository;
    public String staffId;
    /**
     * Firestore listener registration that onDestroy removes. It stays null if onCreate finished
     * early.
     */
    public ListenerRegistration pollingHandle;
    /**
     * At most one countdown runs at a time: showPairingCode cancels the old timer before it stores
     * a new one.
     */
    public CountDownTimer countDownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);

        String shopId = getIntent().getStringExtra("shop");
        // Finishing here returns before any view or handle is set. onDestroy still runs, but its
        // null checks skip both cleanups.
        if (shopId == null) {
            finish();
            return;
        }

        String staffIdVal = getIntent().getStringExtra("staff");
        if (staffIdVal == null) {
            finish();
            return;
        }
        this.staffId = staffIdVal;

        SecurePrefs securePrefs = new SecurePrefs(this);
        this.repository = new StaffRepository(shopId, securePrefs);

        TextView nameText = findViewById(R.id.staff_name_text);
        String name = getIntent().getStringExtra("name");
        // The name extra is optional and shows as empty text when it is missing.
        nameText.setText(name != null ? name : "");

        View qrView = findViewById(R.id.pairing_qr_image);
        this.qrImage = (ImageView) qrView;

        View codeView = findViewById(R.id.pairing_code_text);
        this.codeText = (TextView) codeView;

        View statusView = findViewById(R.id.pairing_timer_text);
        this.statusText = (TextView) statusView;

        View newCodeView = findViewById(R.id.pairing_new_code_button);
        this.newCodeButton = (Button) newCodeView;
        this.newCodeButton.setOnClickListener(new ClickDispatcher(this, 1));

        // These two mutable holders are shared with PairingPollJob. isAlive starts as true, and
        // pollingJobRef starts empty.
        ObjectRef pollingJobRef = new ObjectRef();
        BooleanRef isAlive = new BooleanRef();
        isAlive.element = true;

        StaffRepository repo = this.repository;
        if (repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
        }
        String id = this.staffId;
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staffId");
            throw null;
        }

        PairingPollJob pollingTask = new PairingPollJob(isAlive, pollingJobRef, this, 4);
        
        // The listener wraps the poll task and the repository. It is attached to the document
        // whose id is staffId in the staff collection, and the returned registration is kept so
        // that it can be removed later.
        StaffUpdateListener listener = new StaffUpdateListener(pollingTask, repo, 0);
        this.pollingHandle = repo.staffCollection().document(id).addSnapshotListener(listener);

        // The first code is requested only after every view field is bound, because
        // showPairingCode and clearQrCode read them.
        requestNewCode();
    }

    /**
     * The new-code button is hidden before the pairingCode job is launched, so it cannot be tapped
     * again while that request is running.
     */
    public final void requestNewCode() {
        Button button = this.newCodeButton;
        if (button != null) {
            button.setVisibility(View.GONE);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> PairingCodeJobKt.pairingCode(this, c));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("newCodeButton");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        // The timer is cancelled and the Firestore listener removed before super.onDestroy, so
        // neither calls back into this activity after it is destroyed.
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        ListenerRegistration subscription = this.pollingHandle;
        if (subscription != null) {
            subscription.remove();
        }

        super.onDestroy();
    }

    /**
     * INVISIBLE keeps the QR image's layout space, unlike GONE, so the views around it do not move
     * while the code is blank.
     */
    public static final void clearQrCode(PairingActivity activity) {
        ImageView qrImage = activity.qrImage;
        if (qrImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qrImage");
            throw null;
        } else {
            qrImage.setVisibility(View.INVISIBLE);
            TextView codeText = activity.codeText;
            if (codeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("codeText");
                throw null;
            } else {
                codeText.setText("");
            }
        }
    }

    public static final void showPairingCode(PairingActivity activity, String code) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The QR is square and 70% of the screen width, computed in integers with the multiply
        // first. For example, 1080 px gives 7560 / 10 = 756 px.
        int qrSize = screenWidth * 7 / 10;

        ImageView qrImage = activity.qrImage;
        if (qrImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qrImage");
            throw null;
        }
        // The encoded text is the prefix plus the raw code. For example, "ABCD" becomes
        // "ralletro:pair:ABCD".
        Bitmap qrBitmap = BranchRepository.createQrBitmap(qrSize, qrSize, "ralletro:pair:" + code);
        qrImage.setImageBitmap(qrBitmap);

        ImageView imageViewVisible = activity.qrImage;
        if (imageViewVisible == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qrImage");
            throw null;
        }
        imageViewVisible.setVisibility(View.VISIBLE);

        TextView codeText = activity.codeText;
        if (codeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeText");
            throw null;
        }
        Intrinsics.checkNotNullParameter(code, "code");

        // Splits the code into groups of four joined by "-", with no prefix or suffix. A limit of
        // -1 means nothing is cut off, so "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ".
        String formattedCode = CollectionsKt.joinToString(StringsKt.chunked(code, 4), "-", "", "", -1, "...", null);
        codeText.setText(formattedCode);

        // Any earlier countdown is cancelled first, so a new code never runs two timers at once.
        CountDownTimer timer = activity.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        activity.countDownTimer = new ActivityTimer(activity, 0).start();
    }
}
