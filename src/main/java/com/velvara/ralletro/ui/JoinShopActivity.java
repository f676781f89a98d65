package com.velvara.ralletro.ui;

import B0.B_2;

import B4.i;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import c2.b_2;

import com.velvara.ralletro.R;

import contracts.ResultContract;

import d.d_2;

import app.ui.handlers.DialogClickListener;
import app.ui.handlers.JoinShopClickListener;

import java.util.List;

import app.lockscreen.LockActivity;

import n4.f_2;

import o4.j_2;

import results.ActivityResultHandler;

import tasks.ContextRunnable;

/**
 * Screen for entering a join code by paste or scan. A code is acted on only after the user accepts
 * a confirmation dialog.
 */
public final class JoinShopActivity extends LockActivity {
    public static final int DEFAULT_STATE = 0;
    public EditText codeInput;
    public TextView messageText;
    public ProgressBar progress;
    public List<? extends Button> buttons;
    public final f_2 viewModel = B_2.t(new ContextRunnable(this, 4));
    public final d_2 scanLauncher = q(new ResultContract(0), new ActivityResultHandler(this, 8));

    @Override
    public final boolean useCredentialCheck() {
        return false;
    }

    /**
     * Static, so callers pass the activity in. Progress is shown as VISIBLE (0) or GONE (8), and
     * both buttons are disabled while busy so a second paste or scan cannot start. Both fields are
     * assigned in onCreate, and calling this before then throws.
     */
    public static final void setBusy(JoinShopActivity activity, boolean busy) {
        View view = activity.progress;
        if (view == null) {
            i.h("progress");
            throw null;
        }
        view.setVisibility(busy ? 0 : 8);
        List<? extends Button> buttons = activity.buttons;
        if (buttons == null) {
            i.h("buttons");
            throw null;
        }
        for (Button button : buttons) {
            button.setEnabled(!busy);
        }
    }

    public final void submitCode() {
        EditText editText = this.codeInput;
        if (editText == null) {
            i.h("codeInput");
            throw null;
        }
        // A null result means the text is not taken as a code. The message is shown and no dialog
        // opens.
        String code = B_2.v(editText.getText().toString());
        if (code == null) {
            TextView textView = this.messageText;
            if (textView != null) {
                textView.setText(R.string.join_invalid);
                return;
            } else {
                i.h("messageText");
                throw null;
            }
        }
        b_2 alertDialogBuilder = new b_2(this);
        alertDialogBuilder.o(R.string.join_confirm_title);
        alertDialogBuilder.k(R.string.join_confirm_message);
        // The code reaches only the accept action; cancel just closes the dialog.
        alertDialogBuilder.n(R.string.join_confirm_accept, new DialogClickListener(this, code, 2));
        alertDialogBuilder.l(R.string.cancel);
        alertDialogBuilder.j();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_join_shop);
        View codeInputView = findViewById(R.id.codeInput);
        i.d(codeInputView, "findViewById(...)");
        this.codeInput = (EditText) codeInputView;
        View messageView = findViewById(R.id.messageText);
        i.d(messageView, "findViewById(...)");
        this.messageText = (TextView) messageView;
        View progressView = findViewById(R.id.progress);
        i.d(progressView, "findViewById(...)");
        this.progress = (ProgressBar) progressView;
        Button pasteButton = (Button) findViewById(R.id.pasteJoinCodeButton);
        Button scanButton = (Button) findViewById(R.id.scanJoinCodeButton);
        // Only these two buttons are toggled by setBusy.
        this.buttons = j_2.a0(pasteButton, scanButton);
        pasteButton.setOnClickListener(new JoinShopClickListener(this, 0));
        scanButton.setOnClickListener(new JoinShopClickListener(this, 1));
    }
}
