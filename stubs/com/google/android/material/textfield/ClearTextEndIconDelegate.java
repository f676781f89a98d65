// Stand-in for com.google.android.material.textfield.ClearTextEndIconDelegate (Material Components):
// the clear icon of a text field. editText is public here because callers read it directly.
package com.google.android.material.textfield;

import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

public class ClearTextEndIconDelegate extends EndIconDelegate {
    public EditText editText;

    public ClearTextEndIconDelegate(CheckableImageButton endIconView) {
        super(endIconView);
    }

    @Override
    public void onEditTextAttached(EditText editText) {
        this.editText = editText;
    }
}
