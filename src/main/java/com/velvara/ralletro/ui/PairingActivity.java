package com.velvara.ralletro.ui;

import B4.i;
import B4.n_2;
import B4.q_2;

import J4.G_2;

import data.StaffRepository;

import pairing.PairingPollJob;

import app.lockscreen.LockActivity;

import app.staff.alerts.StaffUpdateListener;

import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.PairingCodeJob;
import app.ui.handlers.ActivityTimer;

import W2.f_2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.L_2;

import crypto.secure.SecurePrefs;

import codes.BranchRepository;

/**
 * Shows a QR code and text code for pairing a staff member. It also listens for changes to that
 * staff record until the screen is destroyed.
 */
public final class PairingActivity extends LockActivity {
    public static final int DEFAULT_FLAG = 0;

    public ImageView qrImage;
    public TextView codeText;
    public TextView statusText;
    public Button newCodeButton;
    public StaffRepository repository;
    public String staffId;
    public f_2 pollingHandle;
    public CountDownTimer countDownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);

        // Without both the shop and staff extras the screen closes before any field is set.
        // onDestroy checks its fields for null for this reason.
        String shopId = getIntent().getStringExtra("shop");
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

        TextView nameText = findViewById(2131231269);
        String name = getIntent().getStringExtra("name");
        nameText.setText(name != null ? name : "");

        View view = findViewById(2131231194);
        i.d(view, "findViewById(...)");
        this.qrImage = (ImageView) view;

        View view2 = findViewById(2131230891);
        i.d(view2, "findViewById(...)");
        this.codeText = (TextView) view2;

        View view3 = findViewById(2131231318);
        i.d(view3, "findViewById(...)");
        this.statusText = (TextView) view3;

        View view4 = findViewById(2131230846);
        i.d(view4, "findViewById(...)");
        this.newCodeButton = (Button) view4;
        this.newCodeButton.setOnClickListener(new ClickDispatcher(this, 1));

        q_2 pollingJobRef = new q_2();
        n_2 isAlive = new n_2();
        // Set before the poll job is created so the job starts in the alive state.
        isAlive.a = true;

        StaffRepository repo = this.repository;
        if (repo == null) {
            i.h("repo");
            throw null;
        }
        String id = this.staffId;
        if (id == null) {
            i.h("staffId");
            throw null;
        }

        PairingPollJob pollingTask = new PairingPollJob(isAlive, pollingJobRef, this, 4);
        
        StaffUpdateListener listener = new StaffUpdateListener(pollingTask, repo, 0);
        // The handle is kept so onDestroy can release the listener on this staff record.
        this.pollingHandle = repo.staffCollection().f(id).a(listener);

        requestNewCode();
    }

    /**
     * The new-code button stays hidden while a code is being fetched.
     */
    public final void requestNewCode() {
        Button button = this.newCodeButton;
        if (button != null) {
            button.setVisibility(8);
            G_2.s(L_2.e(this), null, new PairingCodeJob(this, null), 3);
        } else {
            i.h("newCodeButton");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        f_2 subscription = this.pollingHandle;
        if (subscription != null) {
            subscription.a();
        }

        super.onDestroy();
    }

    public static final void clearQrCode(PairingActivity activity) {
        ImageView imageView = activity.qrImage;
        if (imageView == null) {
            i.h("qrImage");
            throw null;
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the layout does not jump
            // while a new code loads.
            imageView.setVisibility(4);
            TextView textView = activity.codeText;
            if (textView == null) {
                i.h("codeText");
                throw null;
            } else {
                textView.setText("");
            }
        }
    }

    public static final void showPairingCode(PairingActivity activity, String code) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The QR is square and 70% of the screen width, using integer math. For example, 1080 px
        // gives 756 px.
        int displayWidth = width * 7 / 10;

        ImageView imageView = activity.qrImage;
        if (imageView == null) {
            i.h("qrImage");
            throw null;
        }
        // The encoded text is the prefix plus the raw code. For example, "ABCD" becomes
        // "ralletro:pair:ABCD".
        Bitmap qrBitmap = BranchRepository.createQrBitmap(displayWidth, displayWidth, "ralletro:pair:" + code);
        imageView.setImageBitmap(qrBitmap);

        ImageView imageViewVisible = activity.qrImage;
        if (imageViewVisible == null) {
            i.h("qrImage");
            throw null;
        }
        imageViewVisible.setVisibility(0);

        TextView textView = activity.codeText;
        if (textView == null) {
            i.h("codeText");
            throw null;
        }
        i.e(code, "code");

        String formattedCode = o4.i.l0(I4.f_2.b0(code, 4), "-", null, null, null, 62);
        textView.setText(formattedCode);

        // Any earlier countdown is cancelled first so only one timer runs for the code on screen.
        CountDownTimer timer = activity.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        activity.countDownTimer = new ActivityTimer(activity, 0).start();
    }
}
