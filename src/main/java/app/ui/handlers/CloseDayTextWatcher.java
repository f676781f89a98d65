/*
 * Text watcher that recomputes the close-day preview after each edit has been applied. The before
 * and during callbacks do nothing, so the preview always reads the finished text.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvara.ralletro.ui.CloseDayActivity;

public final class CloseDayTextWatcher implements TextWatcher {
    public final CloseDayActivity activity;

    public CloseDayTextWatcher(CloseDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.activity.updatePreview();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
