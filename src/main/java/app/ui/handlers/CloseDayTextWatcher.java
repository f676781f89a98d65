package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvara.ralletro.ui.CloseDayActivity;

/**
 * Recomputes the close-day preview after each edit. The before and during hooks do nothing, so the
 * preview always sees the finished text.
 */
public final class CloseDayTextWatcher implements TextWatcher {
    public final CloseDayActivity activity;

    public CloseDayTextWatcher(CloseDayActivity closeDayActivity) {
        this.activity = closeDayActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = CloseDayActivity.initialIndex;
        this.activity.updatePreview();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
