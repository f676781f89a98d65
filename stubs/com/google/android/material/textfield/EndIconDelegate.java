// Stand-in for com.google.android.material.textfield.EndIconDelegate (Material Components): the
// behaviour behind a text field's end icon, which shows as checked when the delegate says so.
// Public here because callers reach the delegates directly.
package com.google.android.material.textfield;

import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

public abstract class EndIconDelegate {
    public final CheckableImageButton endIconView;

    EndIconDelegate(CheckableImageButton endIconView) {
        this.endIconView = endIconView;
    }

    boolean isIconChecked() {
        return false;
    }

    public void onEditTextAttached(EditText editText) {
    }

    public final void refreshIconState() {
        endIconView.setChecked(isIconChecked());
    }
}
