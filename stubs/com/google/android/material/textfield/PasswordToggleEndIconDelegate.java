// Stand-in for com.google.android.material.textfield.PasswordToggleEndIconDelegate (Material
// Components): the eye icon of a password field, checked while the password is shown. editText is
// public here because callers read it directly.
package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

public class PasswordToggleEndIconDelegate extends EndIconDelegate {
    public EditText editText;

    public PasswordToggleEndIconDelegate(CheckableImageButton endIconView) {
        super(endIconView);
    }

    @Override
    boolean isIconChecked() {
        return editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public void onEditTextAttached(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }
}
