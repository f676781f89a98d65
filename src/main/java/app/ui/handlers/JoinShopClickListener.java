package app.ui.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.journeyapps.barcodescanner.ScanOptions;
import com.velvara.ralletro.ui.JoinShopActivity;

/** JoinShop's buttons: kind 0 pastes a code from the clipboard, any other kind scans a QR code. */
public final class JoinShopClickListener implements View.OnClickListener {
    private final JoinShopActivity activity;
    private final int kind;

    public JoinShopClickListener(JoinShopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override public final void onClick(View view) {
        JoinShopActivity self = activity;
        switch (kind) {
            case 0:
                ClipboardManager clipboard = (ClipboardManager) self.getSystemService("clipboard");
                ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
                // An empty clipboard leaves the field as it is; the code is checked either way.
                if (clip != null && clip.getItemCount() > 0) {
                    self.codeInput.setText(clip.getItemAt(0).coerceToText(self));
                }
                self.submitCode();
                return;
            default:
                // The scan comes back to ActivityResultHandler kind 8.
                ScanOptions options = new ScanOptions();
                options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
                self.scanLauncher.launch(options);
                return;
        }
    }
}
