/*
 * Lets the user enter a join code by typing, pasting or scanning, then confirm joining a shop.
 * onCreate binds the views and connects the paste and scan buttons to JoinShopClickListener.
 * submitCode checks the text with parseJoinCode and either shows an invalid-code message or opens
 * a confirmation dialog whose accept button passes the parsed code to DialogClickListener. setBusy
 * shows the progress bar and disables both buttons while work is running. A scan launcher and a
 * lazily built view model are created with the activity and handed to helper classes.
 */
package com.velvara.ralletro.ui;

import app.pairing.JoinCodeKt;

import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.velvara.ralletro.R;

import com.journeyapps.barcodescanner.ScanContract;

import androidx.activity.result.ActivityResultLauncher;

import app.ui.handlers.DialogClickListener;
import app.ui.handlers.JoinShopClickListener;

import java.util.List;

import app.lockscreen.LockActivity;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import results.ActivityResultHandler;

import app.hooks.ContextRunnable;

public final class JoinShopActivity extends LockActivity {
    /**
     * These view fields stay null until onCreate binds them; setBusy and submitCode throw if they
     * are called earlier.
     */
    public EditText codeInput;
    public TextView messageText;
    public ProgressBar progress;
    public List<? extends Button> buttons;
    public final Lazy viewModel = LazyKt.lazy(new ContextRunnable(this, 4));
    /**
     * Registered during construction, because result launchers must be registered before the
     * activity starts. Scan results go to ActivityResultHandler.
     */
    public final ActivityResultLauncher scanLauncher = registerForActivityResult(new ScanContract(), new ActivityResultHandler(this, 8));

    @Override
    public final boolean useCredentialCheck() {
        return false;
    }

    /**
     * Static and takes the activity, so helper classes can call it. While busy, the progress bar
     * shows and only the paste and scan buttons are disabled.
     */
    public static final void setBusy(JoinShopActivity activity, boolean busy) {
        View progress = activity.progress;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        List<? extends Button> buttons = activity.buttons;
        if (buttons == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttons");
            throw null;
        }
        for (Button button : buttons) {
            button.setEnabled(!busy);
        }
    }

    public final void submitCode() {
        EditText input = this.codeInput;
        if (input == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeInput");
            throw null;
        }
        // A null result means the text was not accepted; the message then shows join_invalid and
        // no dialog opens.
        String code = JoinCodeKt.parseJoinCode(input.getText().toString());
        if (code == null) {
            TextView message = this.messageText;
            if (message != null) {
                message.setText(R.string.join_invalid);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("messageText");
                throw null;
            }
        }
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        dialog.setTitle(R.string.join_confirm_title);
        dialog.setMessage(R.string.join_confirm_message);
        // The accept listener receives the parsed code, not the raw input. Cancel has no listener,
        // so it only closes the dialog.
        dialog.setPositiveButton(R.string.join_confirm_accept, new DialogClickListener(this, code, 2));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_join_shop);
        View codeInputView = findViewById(R.id.codeInput);
        this.codeInput = (EditText) codeInputView;
        View messageView = findViewById(R.id.messageText);
        this.messageText = (TextView) messageView;
        View progressView = findViewById(R.id.progress);
        this.progress = (ProgressBar) progressView;
        Button pasteButton = (Button) findViewById(R.id.pasteJoinCodeButton);
        Button scanButton = (Button) findViewById(R.id.scanJoinCodeButton);
        // Only these two buttons are enabled and disabled by setBusy.
        this.buttons = CollectionsKt.listOf(pasteButton, scanButton);
        pasteButton.setOnClickListener(new JoinShopClickListener(this, 0));
        scanButton.setOnClickListener(new JoinShopClickListener(this, 1));
    }
}
